// Stand-in for the maker's template library (TCBActivity): a plain Activity that starts no
// analytics, push, crash or ad service.
package cn.com.tortevan.exttools.template;

import android.app.Activity;

public class TCBActivity extends Activity {
}

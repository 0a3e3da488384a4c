// Stand-in for the maker's template library (TCBFragmentActivity): a plain FragmentActivity that
// starts no analytics, push, crash or ad service.
package cn.com.tortevan.exttools.template;

import android.support.v4.app.FragmentActivity;

public class TCBFragmentActivity extends FragmentActivity {
}

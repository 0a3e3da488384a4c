// Stand-in for the maker's template library (TCBFragment): a plain Fragment that starts no
// analytics, push, crash or ad service.
package cn.com.tortevan.exttools.template;

import android.support.v4.app.Fragment;

public class TCBFragment extends Fragment {
}

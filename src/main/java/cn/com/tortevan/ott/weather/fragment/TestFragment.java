/*
 * Empty TCBFragment subclass that adds no fields or methods.
 */
package cn.com.tortevan.ott.weather.fragment;

import cn.com.tortevan.exttools.template.TCBFragment;

public class TestFragment extends TCBFragment {

}

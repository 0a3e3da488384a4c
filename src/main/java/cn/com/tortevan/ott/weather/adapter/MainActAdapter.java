/*
 * Feeds a tab indicator and view pager with one page per district in the app's shared
 * districtList. Each tab shows the district's cityZh, and each page is a new HeWeatherFragment
 * whose argument Bundle carries that district's id under INTENT_STRING_DISTID. The count is zero
 * while the list is null.
 */
package cn.com.tortevan.ott.weather.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.fragment.HeWeatherFragment;

import com.shizhefei.view.indicator.IndicatorViewPager;

public class MainActAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	private LayoutInflater layoutInflater = null;
	private Context mContext = null;
	private TUIWeatherApp myApp = null;

	public MainActAdapter(FragmentManager fragmentManager, Context context, TUIWeatherApp app) {
		super(fragmentManager);
		this.myApp = app;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myApp.districtList != null ? myApp.districtList.size() : 0;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			// Passing the container with attachToRoot false takes layout params from the container
			// and leaves adding the view to the indicator.
			convertView = layoutInflater.inflate(R.layout.view_tab_sort, container, false);
		}
		// The cast requires the root of view_tab_sort to be a TextView.
		TextView textView = (TextView) convertView;
		String typeName = myApp.districtList.get(position).cityZh;
		textView.setText(typeName);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Each call builds a fresh fragment, which gets only the district id and looks up its data
		// by that key.
		HeWeatherFragment heWeatherFragment = new HeWeatherFragment();
		Bundle bundle = new Bundle();
		bundle.putString(HeWeatherFragment.INTENT_STRING_DISTID, myApp.districtList.get(position).id);
		heWeatherFragment.setArguments(bundle);
		return heWeatherFragment;
	}
}

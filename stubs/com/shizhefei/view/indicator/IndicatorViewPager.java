/*
 * Stand-in for the Indicator library's IndicatorViewPager: a row of tab views in a ViewGroup joined
 * to a support ViewPager of fragments. Clicking a tab shows its page; the page on screen marks its
 * tab selected.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
	private ViewGroup indicator;
	private ViewPager viewPager;
	private IndicatorFragmentPagerAdapter adapter = null;

	public IndicatorViewPager(ViewGroup indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.indicatorViewPager = this;
		viewPager.setAdapter(adapter.pagerAdapter);
		updateTabs();
	}

	public void setCurrentItem(int item, boolean anim) {
		viewPager.setCurrentItem(item, anim);
		selectTab(item);
	}

	/** Rebuilds the tabs from the adapter, reusing the tab views already there. */
	void updateTabs() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View convertView = i < indicator.getChildCount() ? indicator.getChildAt(i) : null;
			View tab = adapter.getViewForTab(i, convertView, indicator);
			if (tab != convertView) {
				if (convertView != null) indicator.removeViewAt(i);
				indicator.addView(tab, i);
			}
			final int position = i;
			tab.setFocusable(true);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position, true);
				}
			});
		}
		while (indicator.getChildCount() > count) {
			indicator.removeViewAt(count);
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setSelected(i == position);
		}
	}

	/** Tabs and fragment pages from one source; notifyDataSetChanged rebuilds both. */
	public static abstract class IndicatorFragmentPagerAdapter {
		private IndicatorViewPager indicatorViewPager = null;
		private Fragment currentFragment = null;
		private FragmentStatePagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					// Pages are rebuilt on every change, since the list behind them may shift.
					return POSITION_NONE;
				}

				@Override
				public void setPrimaryItem(ViewGroup container, int position, Object object) {
					super.setPrimaryItem(container, position, object);
					currentFragment = (Fragment) object;
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		public void notifyDataSetChanged() {
			pagerAdapter.notifyDataSetChanged();
			if (indicatorViewPager != null) indicatorViewPager.updateTabs();
		}
	}
}

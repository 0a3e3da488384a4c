/*
 * Stand-in for the LazyFragment of the Indicator library: a support Fragment whose view is built
 * only when it becomes the page on screen (the pager marks it with setMenuVisibility(true)).
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
	private FrameLayout layout = null;
	private LayoutInflater inflater = null;
	private Bundle savedState = null;
	private boolean isShown = true;
	private boolean isInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		savedState = savedInstanceState;
		layout = new FrameLayout(inflater.getContext());
		isInit = false;
		if (isShown) {
			initLazy();
		}
		return layout;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		boolean shownNow = menuVisible && !isShown;
		isShown = menuVisible;
		if (shownNow && layout != null) {
			if (!isInit) {
				initLazy();
			}
			if (isResumed()) {
				onFragmentStartLazy();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isShown && isInit) {
			onFragmentStartLazy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		layout = null;
		isInit = false;
	}

	private void initLazy() {
		isInit = true;
		onCreateViewLazy(savedState);
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	/** Called each time the built page is on screen and resumed. */
	protected void onFragmentStartLazy() {
	}

	public void setContentView(int layoutResID) {
		layout.removeAllViews();
		inflater.inflate(layoutResID, layout, true);
	}

	public View findViewById(int id) {
		return layout.findViewById(id);
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}
}

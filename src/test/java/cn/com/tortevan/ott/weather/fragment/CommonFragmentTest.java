/*
 * Tests CommonFragment, the weather page for one district id, by adding it to a running
 * MainActivity. Each page takes its id as an argument and fetches from the service at
 * weather.baidu.url; the checks read its text views once text appears. The cases cover a full
 * page, a failing service and a failed refresh after a good load. They also cover two pages whose
 * fetches start while the pool is blocked, and a reply with a blank sunrise.
 */
package cn.com.tortevan.ott.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.activity.AboutActivity;
import cn.com.tortevan.ott.weather.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommonFragmentTest extends AppTestBase {
	private ActivityController<MainActivity> controller;

	/**
	 * Runs after the base class setup, so the server and singletons are already fresh when
	 * MainActivity starts.
	 */
	@Before
	public void startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private CommonFragment host(String distId) {
		CommonFragment fragment = new CommonFragment();
		Bundle args = new Bundle();
		// The district id reaches the page only through the argument bundle, under
		// INTENT_STRING_DISTID.
		args.putString(CommonFragment.INTENT_STRING_DISTID, distId);
		fragment.setArguments(args);
		// Added over the main screen's content. commit is asynchronous, so the page has no view
		// until the main looper runs, which waitFor does.
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		return fragment;
	}

	private static String text(CommonFragment fragment, int id) {
		// Gives an empty string until the page has a view, so polls can start early.
		TextView view = fragment.getView() == null ? null : (TextView) fragment.getView().findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	@Test
	public void showsTodayFourDaysIndicesAndAirQuality() throws Exception {
		// CN101010100 is expected to show as 北京.
		final CommonFragment page = host("CN101010100");
		waitFor(() -> text(page, R.id.tvMainInfo).startsWith("北京"));
		assertTrue(text(page, R.id.tvMainInfo).contains("实时"));
		// The air-quality label must be the fixed prefix, a number, then more text.
		assertTrue(text(page, R.id.tvAqi).matches("实时空气质量：\\d+.+"));
		assertFalse(text(page, R.id.tvWeek5).isEmpty());
		assertTrue(text(page, R.id.tvGM).startsWith("感冒："));
		assertFalse(text(page, R.id.tvLSDetails).isEmpty());
		assertTrue(text(page, R.id.tvRefreshTime).endsWith("更新"));
		page.getView().findViewById(R.id.ivAbout).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noServiceShowsTheNetworkToast() throws Exception {
		System.setProperty("weather.baidu.url", "http://127.0.0.1:1");
		host("CN101010100");
		waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedRefreshKeepsTheShownWeather() throws Exception {
		final CommonFragment page = host("CN101010100");
		waitFor(() -> text(page, R.id.tvMainInfo).startsWith("北京"));
		System.setProperty("weather.baidu.url", "http://127.0.0.1:1");
		// Called directly instead of waiting for a timer to start the refresh.
		page.startGetWeatherInfo();
		waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed fetch, the page must keep 北京's text through a pause and resume.
		controller.pause().resume();
		assertTrue(text(page, R.id.tvMainInfo).startsWith("北京"));
	}

	@Test
	public void pagesStartedTogetherEachShowTheirOwnDistrict() throws Exception {
		// Blocked before either page is added, so both fetches queue and run only after the latch
		// is released.
		CountDownLatch busy = blockPool();
		final CommonFragment beijing = host("CN101010100");
		final CommonFragment shanghai = host("CN101020100");
		// Both pages must be resumed, with their fetches queued, before the pool is released.
		waitFor(() -> beijing.isResumed() && shanghai.isResumed());
		busy.countDown();
		waitFor(() -> !text(beijing, R.id.tvMainInfo).isEmpty() && !text(shanghai, R.id.tvMainInfo).isEmpty());
		// A page showing the other district's weather fails here; the message prints the text
		// seen.
		assertTrue(text(beijing, R.id.tvMainInfo), text(beijing, R.id.tvMainInfo).startsWith("北京"));
		assertTrue(text(shanghai, R.id.tvMainInfo).startsWith("上海"));
	}

	@Test
	public void anUnreadableSunriseStillShowsTheWeather() throws Exception {
		// Every "sunrise" value is emptied; the refresh-time label ending in 更新 shows the page
		// still finished drawing.
		System.setProperty("weather.baidu.url", alteredServer("\"sunrise\":\"[^\"]*\"", "\"sunrise\":\"\""));
		final CommonFragment page = host("CN101010100");
		waitFor(() -> text(page, R.id.tvRefreshTime).endsWith("更新"));
	}
}

/*
 * Tests the main screen end to end: locating the device and showing weather pages as tabs. It also
 * covers adding and deleting cities through their own screens, periodic refresh, sleeping on home
 * or screen off, and the failure toasts. Most tests begin with startInHaidian. They then read the
 * shown page through the app's mMainActAdapter and the tabs through the children of
 * R.id.indicator. Refresh timing is driven by advancing the main looper by
 * MainActivity.REFRESH_INTERVAL and counting requests at the shared server. pick and findText are
 * package-level helpers that CityActivitiesTest also uses.
 */
package cn.com.tortevan.ott.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * Kept so tests can drive lifecycle steps (pause, stop, restart, resume) while another screen
	 * is on top.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The application as TUIWeatherApp, holding the district list, the ids and the page adapter
	 * the checks read.
	 */
	private TUIWeatherApp myApp;

	/** Starts the main screen with a fix in 海淀 and waits for its page. */
	private void startInHaidian() throws Exception {
		// The geocoder shadow ignores the coordinates and answers with this 海淀区 address.
		giveLocation(39.96, 116.30, "海淀区");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		myApp = (TUIWeatherApp) activity.getApplication();
		// The page text starts with the district name only once weather is shown, so startsWith
		// waits for the fetch and not just for the label.
		waitFor(() -> pageCity().startsWith("海淀"));
	}

	/** The city on the page on screen. */
	private String pageCity() {
		// Any null along the chain gives "", so waitFor can poll before the page or its view
		// exists.
		Fragment page = myApp.mMainActAdapter.getCurrentFragment();
		View view = page == null ? null : page.getView();
		TextView city = view == null ? null : (TextView) view.findViewById(R.id.tvTodayCityAndType);
		return city == null ? "" : city.getText().toString();
	}

	private String tab(int position) {
		// Each child of the indicator is taken as one TextView tab.
		ViewGroup indicator = activity.findViewById(R.id.indicator);
		return ((TextView) indicator.getChildAt(position)).getText().toString();
	}

	private int tabCount() {
		return ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount();
	}

	@Test
	public void startLocatesTheDistrictAndShowsItsWeather() throws Exception {
		startInHaidian();
		// The geocoder's 海淀区 is matched to district 海淀, which becomes both the located and the
		// current district.
		assertEquals("海淀", myApp.localityDistBean.cityZh);
		assertEquals(myApp.localityDistId, myApp.currentDistId);
		// CN101010200 is the id 海淀 has in the city database, and it is the first district after
		// start.
		assertEquals("CN101010200", myApp.districtList.get(0).id);
		assertEquals("海淀", tab(0));
		assertTrue(activity.findViewById(R.id.tvTodayCityAndType).isShown());
		assertTrue(((TextView) activity.findViewById(R.id.tvTodayTempNow)).getText().toString().endsWith("℃"));
		// Six rows are expected in the life-index list.
		assertEquals(6, ((ListView) activity.findViewById(R.id.lvLifeIndex)).getAdapter().getCount());
		// 海淀 has no air quality of its own: the page shows 北京's
		String aqi = ((TextView) activity.findViewById(R.id.tvTodayAqiAndHumidity)).getText().toString();
		// The message argument prints the shown text if the check fails.
		assertFalse(aqi, aqi.endsWith("暂无"));
	}

	@Test
	public void noFixAsksToChooseACity() throws Exception {
		// No giveLocation here, so there is neither permission nor position, and the app is
		// expected to ask for a city.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.prompt_select_city), ShadowToast.getTextOfLatestToast());
		assertTrue(((TUIWeatherApp) activity.getApplication()).districtList.isEmpty());
	}

	@Test
	public void noWeatherServiceShowsTheNetworkToast() throws Exception {
		// Port 1 on localhost refuses connections, so every weather fetch fails.
		System.setProperty("weather.heweather.url", "http://127.0.0.1:1");
		giveLocation(39.96, 116.30, "海淀区");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.getString(R.string.prompt_net_error).equals(ShadowToast.getTextOfLatestToast()));
		// The weather block stays hidden when no weather arrived.
		assertFalse(activity.findViewById(R.id.llWeather).isShown());
	}

	@Test
	public void weatherIconsAndBackgroundFollowConditionAndNight() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setNight is set before the lookups because icons and backgrounds depend on it: 晴 gives a
		// different drawable at night.
		activity.setNight(false);
		assertEquals(R.drawable.ic_weather_sunny, activity.getWeatherIconID("晴"));
		// Mixed descriptions map to a single icon: 晴间多云 and 有风 give the cloudy icon, 雨夹雪 gives
		// snow and 雷阵雨 gives rain.
		assertEquals(R.drawable.ic_weather_cloudy, activity.getWeatherIconID("晴间多云"));
		assertEquals(R.drawable.ic_weather_snow, activity.getWeatherIconID("雨夹雪"));
		assertEquals(R.drawable.ic_weather_rain, activity.getWeatherIconID("雷阵雨"));
		assertEquals(R.drawable.ic_weather_cloudy, activity.getWeatherIconID("有风"));
		activity.setBackground("雾");
		// getCreatedFromResId gives the resource the background drawable was built from.
		assertEquals(R.drawable.bg_fog, shadowOf(activity.findViewById(R.id.rlMain).getBackground()).getCreatedFromResId());
		activity.setNight(true);
		assertEquals(R.drawable.ic_weather_sunny_night, activity.getWeatherIconID("晴"));
		activity.setBackground("晴");
		assertEquals(R.drawable.bg_sunny_night, shadowOf(activity.findViewById(R.id.rlMain).getBackground()).getCreatedFromResId());
	}

	@Test
	public void addCityShowsItsTabAndGoesToIt() throws Exception {
		startInHaidian();
		shadowOf(activity).clickMenuItem(R.id.menuAddCity);
		// Started for a result, so the answer is later delivered with this same intent through
		// receiveResult.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CityAddActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen is paused and stopped as if covered by the add screen, then restarted,
		// given the result and resumed in that order.
		controller.pause().stop();
		// the user picks 上海 / 上海 / 上海 in Add city
		CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class, intent).setup().get();
		pick(add, R.id.lvProv, "上海");
		pick(add, R.id.lvCity, "上海");
		pick(add, R.id.lvDist, "上海");
		assertTrue(add.isFinishing());
		controller.restart();
		// Passes on whatever result code the add screen set.
		shadowOf(activity).receiveResult(intent, shadowOf(add).getResultCode(), null);
		controller.resume();
		// A second tab appears for 上海; it becomes selected and its page is fetched.
		assertEquals(2, tabCount());
		waitFor(() -> pageCity().startsWith("上海"));
		assertEquals("上海", tab(1));
		assertTrue(((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).isSelected());
	}

	@Test
	public void deleteCityLeavesTheOtherTabs() throws Exception {
		startInHaidian();
		// 杭州 is added straight to the list, and notifyDataSetChanged gives it a page and a tab.
		myApp.districtList.add(WeatherMgmtSync.getinstance(app).getDistByName("杭州"));
		myApp.mMainActAdapter.notifyDataSetChanged();
		shadowOf(activity).clickMenuItem(R.id.menuDeleteCity);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CityDeleteActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop();
		CityDeleteActivity delete = Robolectric.buildActivity(CityDeleteActivity.class, intent).setup().get();
		pick(delete, R.id.lvDeleteDist, "海淀");
		// Deleting the current 海淀 makes 杭州, CN101210101, the current district.
		assertEquals("CN101210101", myApp.currentDistId);
		// the last district stays
		pick(delete, R.id.lvDeleteDist, "杭州");
		// With one district left, the delete screen refuses and shows the too-few toast.
		assertEquals(delete.getString(R.string.prompt_city_too_few), ShadowToast.getTextOfLatestToast());
		controller.restart();
		// Result code 0 is RESULT_CANCELED. The tabs are still expected to shrink to the one
		// district left.
		shadowOf(activity).receiveResult(intent, 0, null);
		controller.resume();
		waitFor(() -> pageCity().startsWith("杭州"));
		assertEquals(1, tabCount());
		assertEquals("杭州", tab(0));
	}

	@Test
	public void homeStopsTheRefreshTimerAndResumeStartsIt() throws Exception {
		startInHaidian();
		// Counted after the first page loaded, so later counts cover only refreshes.
		final int requests = server.requestCount();
		// one refresh of 海淀's page asks for 海淀 and for 北京's air quality
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_INTERVAL));
		// Exactly two more requests show that one refresh ran.
		waitFor(() -> server.requestCount() == requests + 2);
		activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		// Idling runs the work the home key posted, so isSleeping is set before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TUIWeatherApp.isSleeping);
		// Two whole intervals pass while asleep. The real sleep gives any fetch started by mistake
		// time to reach the server, and the count must not move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_INTERVAL * 2));
		Thread.sleep(300);
		assertEquals(requests + 2, server.requestCount());
		// Pausing then resuming stands for the user coming back. The sleeping flag must clear, but
		// no fetch may start at once: the count is still the same after idling.
		controller.pause().resume();
		assertFalse(TUIWeatherApp.isSleeping);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(requests + 2, server.requestCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_INTERVAL));
		// One interval after resuming, the timer fires again: two more requests, four in all.
		waitFor(() -> server.requestCount() == requests + 4);
	}

	@Test
	public void aFailedRefreshKeepsTheShownWeather() throws Exception {
		startInHaidian();
		// The URL is broken only after the page is shown, so only the refresh fails.
		System.setProperty("weather.heweather.url", "http://127.0.0.1:1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_INTERVAL));
		waitFor(() -> activity.getString(R.string.prompt_net_error).equals(ShadowToast.getTextOfLatestToast()));
		// Pausing and resuming must not replace the shown weather: the page still shows 海淀.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pageCity().startsWith("海淀"));
	}

	@Test
	public void eachPageFetchesItsOwnDistrict() throws Exception {
		startInHaidian();
		myApp.districtList.add(WeatherMgmtSync.getinstance(app).getDistByName("杭州"));
		myApp.mMainActAdapter.notifyDataSetChanged();
		// The current page may be recreated after notifyDataSetChanged, so the wait repeats before
		// its label is taken.
		waitFor(() -> pageCity().startsWith("海淀"));
		final TextView first = myApp.mMainActAdapter.getCurrentFragment().getView().findViewById(R.id.tvTodayCityAndType);
		// cleared, so that the wait below ends only when 海淀's refresh has drawn its page
		first.setText("");
		// 海淀's refresh and 杭州's first fetch wait in the pool together
		CountDownLatch busy = blockPool();
		// Advancing one interval queues 海淀's refresh behind the blocked pool tasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_INTERVAL));
		((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the latch lets both fetches run. Each result must reach its own page, so 海淀's
		// label must not show 杭州.
		busy.countDown();
		waitFor(() -> pageCity().startsWith("杭州") && first.length() > 0);
		assertTrue(first.getText().toString(), first.getText().toString().startsWith("海淀"));
	}

	@Test
	public void unreadableSunTimesStillShowTheWeather() throws Exception {
		// Every "sr" value in the replies is emptied; the test passes as long as the 海淀 page still
		// appears.
		System.setProperty("weather.heweather.url", alteredServer("\"sr\":\"[^\"]*\"", "\"sr\":\"\""));
		// The wait inside startInHaidian is the whole check.
		startInHaidian();
	}

	@Test
	public void screenOffPutsTheAppToSleep() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper delivers the broadcast before the flag is read.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TUIWeatherApp.isSleeping);
	}

	@Test
	public void backTwiceExits() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit prompt and keeps the screen; the second one finishes
		// it.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.prompt_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuOpensAbout() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the row of the list whose text is the given name. */
	static void pick(android.app.Activity screen, int listId, String name) {
		ListView list = screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = findText(row);
			if (name.equals(text.getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/**
	 * Depth-first in child order: returns the first TextView found, or null when the subtree has
	 * none.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) return (TextView) view;
		if (!(view instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView text = findText(group.getChildAt(i));
			if (text != null) return text;
		}
		return null;
	}
}

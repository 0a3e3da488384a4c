/*
 * Tests the add-city and delete-city screens against a freshly built city database and an empty
 * district list. The add screen is walked through province, city and district with the shared pick
 * helper. The checks read the app's districtList and currentDistId, the result codes and the
 * toasts. The database is expected to hold four provinces, two cities in 广东 and four districts in
 * 广州.
 */
package cn.com.tortevan.ott.weather.activity;

import static cn.com.tortevan.ott.weather.activity.MainActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.adapter.CityAddListAdapter;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CityActivitiesTest extends AppTestBase {

	/**
	 * initDB builds the city database. The app's district list is replaced with an empty one, so
	 * each test starts with no saved cities.
	 */
	private TUIWeatherApp freshInstall() {
		assertTrue(WeatherMgmtSync.getinstance(app).initDB());
		TUIWeatherApp myApp = (TUIWeatherApp) app;
		myApp.districtList = new ArrayList<CityInfoBean>();
		return myApp;
	}

	/**
	 * Gives zero while the list has no adapter, so it also works before any choice has filled the
	 * next list.
	 */
	private static int rows(Activity screen, int listId) {
		ListView list = screen.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void addCityPicksProvinceCityAndDistrict() {
		TUIWeatherApp myApp = freshInstall();
		CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class).setup().get();
		assertEquals(4, rows(add, R.id.lvProv));
		// focus moved up from the first row lands on the last
		ListView prov = add.findViewById(R.id.lvProv);
		((CityAddListAdapter) prov.getAdapter()).setFocus(-1);
		View last = prov.getAdapter().getView(3, null, prov);
		assertEquals(View.VISIBLE, last.findViewById(R.id.ivCityAddPointKey).getVisibility());
		pick(add, R.id.lvProv, "广东");
		assertEquals(2, rows(add, R.id.lvCity));
		pick(add, R.id.lvCity, "广州");
		assertEquals(4, rows(add, R.id.lvDist));
		pick(add, R.id.lvDist, "番禺");
		assertTrue(add.isFinishing());
		// Result code 1 is what this screen is expected to return after a successful pick.
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("番禺", myApp.districtList.get(0).cityZh);
		// The newly added district also becomes the current one.
		assertEquals(myApp.districtList.get(0).id, myApp.currentDistId);
	}

	@Test
	public void addCityRefusesARepeatAndASeventh() {
		TUIWeatherApp myApp = freshInstall();
		// 番禺 is put in the list beforehand, so picking it later counts as a repeat.
		myApp.districtList.add(WeatherMgmtSync.getinstance(app).getDistByName("番禺"));
		CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class).setup().get();
		pick(add, R.id.lvProv, "广东");
		pick(add, R.id.lvCity, "广州");
		pick(add, R.id.lvDist, "番禺");
		assertEquals(add.getString(R.string.prompt_repeated_addition), ShadowToast.getTextOfLatestToast());
		// A repeat leaves the screen open so that another district can still be chosen.
		assertFalse(add.isFinishing());
		assertEquals(1, myApp.districtList.size());

		// Five more districts make six. A seventh pick is then refused: the screen closes with
		// RESULT_CANCELED and the list stays at six.
		for (String name : new String[] {"海淀", "上海", "杭州", "深圳", "广州"}) {
			myApp.districtList.add(WeatherMgmtSync.getinstance(app).getDistByName(name));
		}
		pick(add, R.id.lvDist, "花都");
		assertEquals(add.getString(R.string.prompt_city_too_more), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		assertEquals(6, myApp.districtList.size());
	}

	@Test
	public void deletingTheLastCurrentDistrictMovesToTheFirst() {
		TUIWeatherApp myApp = freshInstall();
		for (String name : new String[] {"海淀", "上海", "杭州"}) {
			myApp.districtList.add(WeatherMgmtSync.getinstance(app).getDistByName(name));
		}
		// The current district is the last of the three, 杭州.
		myApp.currentDistId = myApp.districtList.get(2).id;
		Robolectric.buildActivity(MainActivity.class).setup();
		CityDeleteActivity delete = Robolectric.buildActivity(CityDeleteActivity.class).setup().get();
		assertEquals(3, rows(delete, R.id.lvDeleteDist));
		pick(delete, R.id.lvDeleteDist, "杭州");
		assertEquals(2, rows(delete, R.id.lvDeleteDist));
		// Deleting the current district, which was last in the list, moves currentDistId to the
		// first one left, 海淀.
		assertEquals(myApp.districtList.get(0).id, myApp.currentDistId);
	}
}

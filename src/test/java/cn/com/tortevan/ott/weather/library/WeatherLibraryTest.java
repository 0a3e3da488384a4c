/*
 * Tests the weather library without screens: building and reopening the city database, the async
 * wrapper's listeners, parsing weather replies, and the area database DatabaseManager builds. Sync
 * and async singletons come from getinstance, and the base class resets them between tests.
 * Weather calls go to the shared server. The counts checked reflect a small data set: four
 * provinces, two cities under 广东 and three districts under 深圳.
 */
package cn.com.tortevan.ott.weather.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.bean.HeWeatherBean;
import cn.com.tortevan.ott.weather.library.db.DatabaseManager;
import cn.com.tortevan.ott.weather.library.net.NetOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class WeatherLibraryTest extends AppTestBase {

	@Test
	public void initDbBuildsTheCityDatabaseOnceAndThenOpensIt() throws Exception {
		// No city.db exists at the start, so the first initDB has to build it.
		assertFalse(app.getDatabasePath("city.db").exists());
		// there is no city.db asset to copy: the JSON assets build it
		assertTrue(WeatherMgmtSync.getinstance(app).initDB());
		assertTrue(app.getDatabasePath("city.db").exists());
		// Clearing the singleton makes the second getinstance a new object, which must open the
		// existing file.
		setStatic(WeatherMgmtSync.class, "mWeatherMgmtSync", null);
		WeatherMgmtSync second = WeatherMgmtSync.getinstance(app);
		assertTrue(second.initDB());
		assertEquals(4, second.getProvinceList().size());
		// getLeaderByCityId on district CN101280102 gives its city, 广州.
		assertEquals("广州", second.getLeaderByCityId("CN101280102").cityZh);
		// Unknown names give null, not an empty result.
		assertNull(second.getDistByName("不存在"));
		assertNull(second.getCityList("不存在"));
	}

	@Test
	public void asyncCallsAnswerTheirListenersOnTheMainThread() throws Exception {
		WeatherMgmtAsync async = WeatherMgmtAsync.getinstance(app);
		// A concurrent map, so a listener called on a pool thread could still write to it.
		final Map<String, Object> got = new ConcurrentHashMap<String, Object>();
		final List<String> offMain = new ArrayList<String>();
		// Each listener stores its result under a key and adds that key to offMain if it ran away
		// from the main looper.
		async.setOnInitDbListener(done -> got.put(onMain("init", offMain), done));
		async.initDB();
		// The database is initialised first, before the queries that read it.
		waitFor(() -> got.containsKey("init"));
		assertEquals(true, got.get("init"));

		async.setOnProvinceListener(list -> got.put(onMain("provinces", offMain), list));
		async.setOnCityListener(list -> got.put(onMain("cities", offMain), list));
		async.setOnDistListListener(list -> got.put(onMain("districts", offMain), list));
		async.setOnTodayWeatherListener(bean -> got.put(onMain("today", offMain), bean));
		async.setOnWeekWeatherListener(bean -> got.put(onMain("week", offMain), bean));
		// Five requests start together; the wait ends at six keys, these five plus init.
		async.getProvinceList();
		async.getCityList("广东");
		async.getDistrictList("深圳");
		// CN101210101 is expected to be 杭州, as the week check shows.
		async.getTodayWeather("CN101210101");
		async.getWeekWeather("CN101210101");
		waitFor(() -> got.size() == 6);
		assertEquals(4, ((List<?>) got.get("provinces")).size());
		assertEquals(2, ((List<?>) got.get("cities")).size());
		assertEquals(3, ((List<?>) got.get("districts")).size());
		assertNotNull(got.get("today"));
		assertEquals("杭州", ((cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean) got.get("week")).getCity());
		// The week bean must carry four forecast days.
		assertEquals(4, ((cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean) got.get("week")).getForecast().size());

		final List<CityInfoBean> found = new ArrayList<CityInfoBean>();
		// A list instead of the map, because both getDistrict calls answer the same listener.
		async.setOnDistListener(bean -> {
			onMain("district", offMain);
			found.add(bean);
		});
		// Looked up by id alone; the bean comes back with its name filled in.
		CityInfoBean byId = new CityInfoBean();
		byId.id = "CN101020200";
		async.getDistrict(byId);
		waitFor(() -> found.size() == 1);
		// Looked up by name alone; the bean comes back with its id.
		CityInfoBean byName = new CityInfoBean();
		byName.cityZh = "宝安";
		async.getDistrict(byName);
		waitFor(() -> found.size() == 2);
		// CN101020200 resolves to 闵行, and 宝安 to CN101280605.
		assertEquals("闵行", found.get(0).cityZh);
		assertEquals("CN101280605", found.get(1).id);
		assertTrue(offMain.toString(), offMain.isEmpty());
	}

	private static String onMain(String name, List<String> offMain) {
		// A call on any other thread's looper, or on a thread with none, is recorded.
		if (Looper.myLooper() != Looper.getMainLooper()) offMain.add(name);
		return name;
	}

	@Test
	public void weatherRepliesParseAndErrorsGiveNull() {
		WeatherMgmtSync sync = WeatherMgmtSync.getinstance(app);
		// CN101280101 is a city, so its reply has an air-quality block.
		HeWeatherBean city = sync.getHeWeatherAllInfo("CN101280101");
		assertEquals("广州", city.getBasic().getCity());
		assertNotNull(city.getAqi().getCity().getQlty());
		// At least three daily forecasts are expected.
		assertTrue(city.getDaily_forecast().size() >= 3);
		// a district has no air quality block: it is left out, the rest stays
		HeWeatherBean district = sync.getHeWeatherAllInfo("CN101280102");
		assertNull(district.getAqi());
		assertNotNull(district.getSuggestion().getUv().getBrf());
		// An unknown id gives null from all three fetchers.
		assertNull(sync.getHeWeatherAllInfo("CN000000000"));
		assertNull(sync.getToDayWeatherInfo("CN000000000"));
		assertNull(sync.getWeekWeatherInfo("CN000000000"));
		// A refused connection gives null.
		assertNull(NetOps.getHeWeatherJsonStr("http://127.0.0.1:1/v5/weather?city=CN101280101"));
		// A reply whose HeWeather5 array is empty parses to null.
		assertNull(NetOps.HeWeatherJson2Bean("{\"HeWeather5\":[]}"));
	}

	@Test
	public void areaDatabaseIsBuiltFromTheProvincesXml() {
		DatabaseManager db = new DatabaseManager(app);
		// copyDataBase gives false here, so createDB has to build the tables.
		assertFalse(db.copyDataBase());
		assertTrue(db.createDB());
		// Ordered by provinceId, 北京 comes first, with upID 101.
		ArrayList<AreaBean> provinces = db.queryArea("province", null, null, "provinceId");
		assertEquals(4, provinces.size());
		assertEquals("北京", provinces.get(0).name);
		assertEquals("101", provinces.get(0).upID);
		// cityUpId 28 selects 广东's two cities.
		ArrayList<AreaBean> cities = db.queryArea("city", "cityUpId=?", new String[] {"28"}, "cityId");
		assertEquals(2, cities.size());
		// A district id gives its parent city, 广州 with id 2801; an unknown id gives null.
		AreaBean parent = db.queryCityByDistId("101280102");
		assertEquals("2801", parent.id);
		assertEquals("广州", parent.name);
		assertNull(db.queryCityByDistId("000000000"));
	}
}

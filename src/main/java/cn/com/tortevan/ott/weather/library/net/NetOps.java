/*
 * Fetches weather JSON with blocking HTTP GET requests and maps it into bean objects. Two fetch
 * methods, getHeWeatherJsonStr and getBaiduJsonStr, return the response body as a string, or null
 * after any exception, and differ only in how the API key is sent: a URL query parameter or a
 * request header. Three parsers each take such a string and build a HeWeatherBean,
 * TodayWeatherBean or WeekWeatherBean. Each parser returns null for null input, a non-success
 * status or a missing required field, so a fetch result can be passed straight to the matching
 * parser. All members are static and the class holds no mutable state.
 */
package cn.com.tortevan.ott.weather.library.net;

import android.util.Log;

import cn.com.tortevan.ott.weather.library.bean.HeWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.LifeInfoBean;
import cn.com.tortevan.ott.weather.library.bean.TodayWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean;
import cn.com.tortevan.ott.weather.library.utils.Tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetOps {

	/** 组件调试时打印标签 */
	private static final String TAG = "TUIWeatherLibrary_NetOps";

	/**
	 * Appended by getHeWeatherJsonStr as the value of the key query parameter.
	 */
	private static final String APIKEY_HEFENG = "YOUR_HEWEATHER_KEY";

	/**
	 * Sent by getBaiduJsonStr as the apikey request header, not in the URL.
	 */
	private static final String APIKEY_BAIDU = "YOUR_BAIDU_APIKEY";

	/**
	 * Appends "&key=" plus APIKEY_HEFENG to httpURL, so httpURL must already carry a query string;
	 * for example "...?city=x" becomes "...?city=x&key=" followed by the key. The result is the
	 * body as converted by Tools.streamToString. It is null if the URL is malformed, the
	 * connection fails, or the server answers with an HTTP error status, since getInputStream
	 * throws in that case.
	 */
	public static String getHeWeatherJsonStr(String httpURL) {
		try {
			URL connectURL = new URL(httpURL + "&key=" + APIKEY_HEFENG);
			HttpURLConnection conn = (HttpURLConnection) connectURL
					.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			// Reading the stream happens only after connect(), and any IOException raised here
			// falls into the generic catch below.
			InputStream inputStream = conn.getInputStream();
			return Tools.streamToString(inputStream);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, so callers must treat null as a failed fetch.
		return null;
	}

	/**
	 * Parses in two phases. Required sections (basic, now, suggestion, daily_forecast,
	 * hourly_forecast) are read in one try, and any missing key or wrong type there makes the
	 * whole result null. After that, the optional aqi block and the air suggestion are read in
	 * separate tries, and a failure in either only leaves that part null. Only the first element
	 * of the HeWeather5 array is read.
	 */
	public static HeWeatherBean HeWeatherJson2Bean(String jsonStr) {
		if (jsonStr == null) {
			Log.e(TAG, "HeWeatherJson2Bean, jsonStr is null");
			return null;
		}

		// These locals are declared outside the try so that the optional-field blocks after it can
		// reuse retData, heWeatherBean, suggestion and suggestionEntity.
		JSONObject obj;
		HeWeatherBean heWeatherBean = null;
		JSONObject retData;
		HeWeatherBean.SuggestionEntity suggestionEntity = null;
		JSONObject suggestion;
		JSONObject aqi;

		try {
			obj = new JSONObject(jsonStr);

			// A missing HeWeather5 key or an empty array makes getJSONArray or getJSONObject(0)
			// throw a JSONException, which the catch turns into a null result.
			JSONArray array = obj.getJSONArray("HeWeather5");
			retData = array.getJSONObject(0);
			String status = retData.getString("status");
			// The status must equal "ok" exactly, case included, so "OK" is also rejected; the
			// check runs before any bean is built.
			if (!"ok".equals(status)) {
				Log.e(TAG, "HeWeatherJson2Bean, status:" + status + "\n");
				return null;
			}

			heWeatherBean = new HeWeatherBean();
			heWeatherBean.setStatus(status);

			// getString coerces numbers to text, so numeric values such as lat and lon arrive as
			// strings; any absent key throws and discards the whole bean.
			JSONObject basic = retData.getJSONObject("basic");
			HeWeatherBean.BasicEntity basicEntity = new HeWeatherBean.BasicEntity();
			basicEntity.setCity(basic.getString("city"));
			basicEntity.setCnty(basic.getString("cnty"));
			basicEntity.setId(basic.getString("id"));
			basicEntity.setLat(basic.getString("lat"));
			basicEntity.setLon(basic.getString("lon"));
			JSONObject update = basic.getJSONObject("update");
			HeWeatherBean.BasicEntity.UpdateEntity updateEntity = new HeWeatherBean.BasicEntity.UpdateEntity();
			updateEntity.setLoc(update.getString("loc"));
			updateEntity.setUtc(update.getString("utc"));
			basicEntity.setUpdate(updateEntity);
			heWeatherBean.setBasic(basicEntity);

			// The now object must contain both the nested cond and wind objects, or the entire
			// response is rejected.
			JSONObject nowObj = retData.getJSONObject("now");
			HeWeatherBean.NowEntity nowEntity = new HeWeatherBean.NowEntity();
			nowEntity.setFl(nowObj.getString("fl"));
			nowEntity.setHum(nowObj.getString("hum"));
			nowEntity.setPcpn(nowObj.getString("pcpn"));
			nowEntity.setPres(nowObj.getString("pres"));
			nowEntity.setTmp(nowObj.getString("tmp"));
			nowEntity.setVis(nowObj.getString("vis"));
			JSONObject cond = nowObj.getJSONObject("cond");
			HeWeatherBean.NowEntity.CondEntity condEntity = new HeWeatherBean.NowEntity.CondEntity();
			condEntity.setCode(cond.getString("code"));
			condEntity.setTxt(cond.getString("txt"));
			nowEntity.setCond(condEntity);
			JSONObject windObj = nowObj.getJSONObject("wind");
			HeWeatherBean.NowEntity.WindEntity windEntity = new HeWeatherBean.NowEntity.WindEntity();
			windEntity.setDeg(windObj.getString("deg"));
			windEntity.setDir(windObj.getString("dir"));
			windEntity.setSc(windObj.getString("sc"));
			windEntity.setSpd(windObj.getString("spd"));
			nowEntity.setWind(windEntity);
			heWeatherBean.setNow(nowEntity);

			// All seven entries read here (comf, cw, drsg, flu, sport, trav, uv) need both brf and
			// txt. The air entry is left to its own try later so that its absence does not reject
			// the response.
			suggestion = retData.getJSONObject("suggestion");
			suggestionEntity = new HeWeatherBean.SuggestionEntity();
			JSONObject comf = suggestion.getJSONObject("comf");
			HeWeatherBean.SuggestionEntity.ComfEntity comfEntity = new HeWeatherBean.SuggestionEntity.ComfEntity();
			comfEntity.setBrf(comf.getString("brf"));
			comfEntity.setTxt(comf.getString("txt"));
			suggestionEntity.setComf(comfEntity);
			JSONObject cw = suggestion.getJSONObject("cw");
			HeWeatherBean.SuggestionEntity.CwEntity cwEntity = new HeWeatherBean.SuggestionEntity.CwEntity();
			cwEntity.setBrf(cw.getString("brf"));
			cwEntity.setTxt(cw.getString("txt"));
			suggestionEntity.setCw(cwEntity);
			JSONObject drsg = suggestion.getJSONObject("drsg");
			HeWeatherBean.SuggestionEntity.DrsgEntity drsgEntity = new HeWeatherBean.SuggestionEntity.DrsgEntity();
			drsgEntity.setBrf(drsg.getString("brf"));
			drsgEntity.setTxt(drsg.getString("txt"));
			suggestionEntity.setDrsg(drsgEntity);
			JSONObject flu = suggestion.getJSONObject("flu");
			HeWeatherBean.SuggestionEntity.FluEntity fluEntity = new HeWeatherBean.SuggestionEntity.FluEntity();
			fluEntity.setBrf(flu.getString("brf"));
			fluEntity.setTxt(flu.getString("txt"));
			suggestionEntity.setFlu(fluEntity);
			JSONObject sport = suggestion.getJSONObject("sport");
			HeWeatherBean.SuggestionEntity.SportEntity sportEntity = new HeWeatherBean.SuggestionEntity.SportEntity();
			sportEntity.setBrf(sport.getString("brf"));
			sportEntity.setTxt(sport.getString("txt"));
			suggestionEntity.setSport(sportEntity);
			JSONObject trav = suggestion.getJSONObject("trav");
			HeWeatherBean.SuggestionEntity.TravEntity travEntity = new HeWeatherBean.SuggestionEntity.TravEntity();
			travEntity.setBrf(trav.getString("brf"));
			travEntity.setTxt(trav.getString("txt"));
			suggestionEntity.setTrav(travEntity);
			JSONObject uvObj = suggestion.getJSONObject("uv");
			HeWeatherBean.SuggestionEntity.UvEntity uvEntity = new HeWeatherBean.SuggestionEntity.UvEntity();
			uvEntity.setBrf(uvObj.getString("brf"));
			uvEntity.setTxt(uvObj.getString("txt"));
			suggestionEntity.setUv(uvEntity);
			heWeatherBean.setSuggestion(suggestionEntity);

			// Every daily entry must have all the listed keys plus nested astro, tmp, cond and
			// wind objects, so one incomplete day rejects the whole response. The list keeps array
			// order, and an empty array yields an empty list, not null.
			JSONArray daily_forecast_obj = retData
					.getJSONArray("daily_forecast");
			List<HeWeatherBean.DailyForecastEntity> daily_forecastList = new ArrayList<HeWeatherBean.DailyForecastEntity>();
			for (int i = 0; i < daily_forecast_obj.length(); i++) {
				JSONObject jsonObject = daily_forecast_obj.getJSONObject(i);
				HeWeatherBean.DailyForecastEntity daily_forecastEntity = new HeWeatherBean.DailyForecastEntity();
				daily_forecastEntity.setDate(jsonObject.getString("date"));
				daily_forecastEntity.setHum(jsonObject.getString("hum"));
				daily_forecastEntity.setPcpn(jsonObject.getString("pcpn"));
				daily_forecastEntity.setPop(jsonObject.getString("pop"));
				daily_forecastEntity.setPres(jsonObject.getString("pres"));
				daily_forecastEntity.setUv(jsonObject.getString("uv"));
				daily_forecastEntity.setVis(jsonObject.getString("vis"));
				JSONObject astro = jsonObject.getJSONObject("astro");
				HeWeatherBean.DailyForecastEntity.AstroEntity astroEntity = new HeWeatherBean.DailyForecastEntity.AstroEntity();
				astroEntity.setMr(astro.getString("mr"));
				astroEntity.setMs(astro.getString("ms"));
				astroEntity.setSr(astro.getString("sr"));
				astroEntity.setSs(astro.getString("ss"));
				daily_forecastEntity.setAstro(astroEntity);
				JSONObject tmp = jsonObject.getJSONObject("tmp");
				HeWeatherBean.DailyForecastEntity.TmpEntity tmpEntity = new HeWeatherBean.DailyForecastEntity.TmpEntity();
				tmpEntity.setMax(tmp.getString("max"));
				tmpEntity.setMin(tmp.getString("min"));
				daily_forecastEntity.setTmp(tmpEntity);
				JSONObject condObj = jsonObject.getJSONObject("cond");
				HeWeatherBean.DailyForecastEntity.CondEntity dayCondEntity = new HeWeatherBean.DailyForecastEntity.CondEntity();
				dayCondEntity.setCode_d(condObj.getString("code_d"));
				dayCondEntity.setCode_n(condObj.getString("code_n"));
				dayCondEntity.setTxt_d(condObj.getString("txt_d"));
				dayCondEntity.setTxt_n(condObj.getString("txt_n"));
				daily_forecastEntity.setCond(dayCondEntity);
				JSONObject windObject = jsonObject.getJSONObject("wind");
				HeWeatherBean.DailyForecastEntity.WindEntity dailyWindEntity = new HeWeatherBean.DailyForecastEntity.WindEntity();
				dailyWindEntity.setDeg(windObject.getString("deg"));
				dailyWindEntity.setDir(windObject.getString("dir"));
				dailyWindEntity.setSc(windObject.getString("sc"));
				dailyWindEntity.setSpd(windObject.getString("spd"));
				daily_forecastEntity.setWind(dailyWindEntity);
				daily_forecastList.add(daily_forecastEntity);
			}
			heWeatherBean.setDaily_forecast(daily_forecastList);

			JSONArray hourly_forecast_Array = retData
					.getJSONArray("hourly_forecast");
			List<HeWeatherBean.HourlyForecastEntity> hourly_forecastList = new ArrayList<HeWeatherBean.HourlyForecastEntity>();
			// The all-or-nothing rule of the daily loop applies here too, but each hour has a
			// single code and txt condition instead of day and night pairs.
			for (int i = 0; i < hourly_forecast_Array.length(); i++) {
				JSONObject hourlyObject = hourly_forecast_Array
						.getJSONObject(i);
				HeWeatherBean.HourlyForecastEntity hourlyForecastEntity = new HeWeatherBean.HourlyForecastEntity();
				hourlyForecastEntity.setDate(hourlyObject.getString("date"));
				hourlyForecastEntity.setHum(hourlyObject.getString("hum"));
				hourlyForecastEntity.setPop(hourlyObject.getString("pop"));
				hourlyForecastEntity.setPres(hourlyObject.getString("pres"));
				hourlyForecastEntity.setTmp(hourlyObject.getString("tmp"));
				JSONObject hourly_forecast_condObj = hourlyObject
						.getJSONObject("cond");
				HeWeatherBean.HourlyForecastEntity.CondEntity hourly_forecast_condEntity = new HeWeatherBean.HourlyForecastEntity.CondEntity();
				hourly_forecast_condEntity.setCode(hourly_forecast_condObj
						.getString("code"));
				hourly_forecast_condEntity.setTxt(hourly_forecast_condObj
						.getString("txt"));
				hourlyForecastEntity.setCond(hourly_forecast_condEntity);
				JSONObject hourly_windObjects = hourlyObject
						.getJSONObject("wind");
				HeWeatherBean.HourlyForecastEntity.WindEntity hourly_forecast_windEntity = new HeWeatherBean.HourlyForecastEntity.WindEntity();
				hourly_forecast_windEntity.setDeg(hourly_windObjects
						.getString("deg"));
				hourly_forecast_windEntity.setDir(hourly_windObjects
						.getString("dir"));
				hourly_forecast_windEntity.setSc(hourly_windObjects
						.getString("sc"));
				hourly_forecast_windEntity.setSpd(hourly_windObjects
						.getString("spd"));
				hourlyForecastEntity.setWind(hourly_forecast_windEntity);
				hourly_forecastList.add(hourlyForecastEntity);
			}
			heWeatherBean.setHourly_forecast(hourly_forecastList);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		// 空气质量为可选字段，解析失败时置空
		if (retData != null && heWeatherBean != null) {
			// This runs only when the required phase succeeded. aqiEntity is attached only after
			// all four city fields are read, so a partial city block never reaches the bean.
			try {
				aqi = retData.getJSONObject("aqi");
				HeWeatherBean.AqiEntity aqiEntity = new HeWeatherBean.AqiEntity();
				JSONObject city = aqi.getJSONObject("city");
				HeWeatherBean.AqiEntity.CityEntity cityEntity = new HeWeatherBean.AqiEntity.CityEntity();
				cityEntity.setAqi(city.getString("aqi"));
				cityEntity.setPm10(city.getString("pm10"));
				cityEntity.setPm25(city.getString("pm25"));
				cityEntity.setQlty(city.getString("qlty"));
				aqiEntity.setCity(cityEntity);
				heWeatherBean.setAqi(aqiEntity);
			} catch (JSONException e) {
				e.printStackTrace();
				heWeatherBean.setAqi(null);
			}

		}

		// This sets air on suggestionEntity after that object was already passed to setSuggestion,
		// so it depends on the bean keeping that same object.
		if (suggestion != null && suggestionEntity != null) {
			try {
				HeWeatherBean.SuggestionEntity.AirEntity airEntity = new HeWeatherBean.SuggestionEntity.AirEntity();
				JSONObject air = suggestion.getJSONObject("air");
				airEntity.setBrf(air.getString("brf"));
				airEntity.setTxt(air.getString("txt"));
				suggestionEntity.setAir(airEntity);
			} catch (JSONException e) {
				e.printStackTrace();
				suggestionEntity.setAir(null);
			}
		}

		// A non-null result means every required section parsed, but aqi and the air suggestion
		// may still be null.
		return heWeatherBean;
	}

	/**
	 * 获取百度天气接口的返回数据
	 * 
	 * @param httpURL
	 *            百度天气接口地址
	 * @return 数据
	 */
	public static String getBaiduJsonStr(String httpURL) {
		// Unlike getHeWeatherJsonStr, httpURL is used unchanged and the key travels in a header.
		// Any exception prints a stack trace and yields null.
		try {
			URL connectURL = new URL(httpURL);
			HttpURLConnection conn = (HttpURLConnection) connectURL
					.openConnection();
			conn.setRequestMethod("GET");
			// Request properties must be set before connect(), because HttpURLConnection rejects
			// them once connected.
			conn.setRequestProperty("apikey", APIKEY_BAIDU);
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			return Tools.streamToString(inputStream);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception; null here is what the baidu parsers below treat as bad
		// input.
		return null;
	}

	/**
	 * 分解返回的json数据，封装成今日天气对象
	 * 
	 * @param jsonStr
	 *            json格式的字符串
	 * @return 今日天气信息的封装对象
	 */
	public static TodayWeatherBean baiduJson2TodayInfo(String jsonStr) {
		// Null input, for example from a failed getBaiduJsonStr, is logged and returned as null
		// rather than thrown.
		if (jsonStr == null) {
			Log.e(TAG, "baiduJson2TodayInfo, jsonStr is null");
			return null;
		}

		JSONObject obj;
		TodayWeatherBean bean = null;

		try {
			obj = new JSONObject(jsonStr);
			// errNum and errMsg are both required; a response missing either one throws and
			// returns null. Any nonzero errNum, for example 300, is logged with its message and
			// rejected before retData is touched.
			int errNum = obj.getInt("errNum");
			String errMsg = obj.getString("errMsg");
			if (errNum != 0) {
				Log.e(TAG, "baiduJson2TodayInfo, errNum:" + errNum
						+ "\n errMsg: " + errMsg);
				return null;
			}

			JSONObject retData = obj.getJSONObject("retData");

			// Every retData key below is required. Several JSON names differ from their setters:
			// l_tmp feeds lowtmp, h_tmp feeds hightmp, and WD and WS feed wind direction and
			// speed.
			bean = new TodayWeatherBean();

			bean.setCity(retData.getString("city"));
			bean.setCityCode(retData.getString("citycode"));
			bean.setPinyin(retData.getString("pinyin"));
			bean.setDate(retData.getString("date"));
			bean.setTime(retData.getString("time"));
			bean.setPostCode(retData.getString("postCode"));
			bean.setLongitude(retData.getString("longitude"));
			bean.setLatitude(retData.getString("latitude"));
			bean.setAltitude(retData.getString("altitude"));
			bean.setWeather(retData.getString("weather"));
			bean.setTemp(retData.getString("temp"));
			bean.setLowtmp(retData.getString("l_tmp"));
			bean.setHightmp(retData.getString("h_tmp"));
			bean.setWindDirection(retData.getString("WD"));
			bean.setWindSpeed(retData.getString("WS"));
			bean.setSunRise(retData.getString("sunrise"));
			bean.setSunSet(retData.getString("sunset"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing or mistyped field discards the partly filled bean instead of returning it.
			return null;
		}

		return bean;
	}

	/**
	 * 分解返回的json串，并转成一周天气对象
	 * 
	 * @param jsonStr
	 *            json格式的字符串
	 * @return 一周天气的封装对象
	 */
	public static WeekWeatherBean baiduJson2WeekInfo(String jsonStr) {
		// Null input is logged and returned as null, the same as in baiduJson2TodayInfo.
		if (jsonStr == null) {
			Log.e(TAG, "baiduJson2WeekInfo, jsonStr is null");
			return null;
		}

		JSONObject obj;
		WeekWeatherBean bean = null;

		try {
			obj = new JSONObject(jsonStr);
			// The same errNum and errMsg gate as the today parser applies; a nonzero errNum
			// returns null.
			int errNum = obj.getInt("errNum");
			String errMsg = obj.getString("errMsg");
			if (errNum != 0) {
				Log.e(TAG, "baiduJson2WeekInfo, errNum:" + errNum
						+ "\n errMsg: " + errMsg);
				return null;
			}

			JSONObject retData = obj.getJSONObject("retData");

			bean = new WeekWeatherBean();
			bean.setCity(retData.getString("city"));
			bean.setCityId(retData.getString("cityid"));

			// 今日天气
			JSONObject todayData = retData.getJSONObject("today");
			// Only the today entry sets curTemp and the index list; fengxiang and fengli map to
			// wind direction and speed.
			WeatherBean today = new WeatherBean();
			today.setDate(todayData.getString("date"));
			today.setWeek(todayData.getString("week"));
			today.setCurTemp(todayData.getString("curTemp"));
			today.setAqi(todayData.getString("aqi"));
			today.setWindDirection(todayData.getString("fengxiang"));
			today.setWindSpeed(todayData.getString("fengli"));
			today.setHighTemp(todayData.getString("hightemp"));
			today.setLowTemp(todayData.getString("lowtemp"));
			today.setType(todayData.getString("type"));

			// Each index entry needs all five keys; an empty index array gives an empty list,
			// while a missing one rejects the response.
			List<LifeInfoBean> indexs = new ArrayList<>();
			JSONArray indexsData = todayData.getJSONArray("index");
			for (int i = 0; i < indexsData.length(); i++) {
				JSONObject indexData = indexsData.getJSONObject(i);
				LifeInfoBean index = new LifeInfoBean();
				index.setCode(indexData.getString("code"));
				index.setDetails(indexData.getString("details"));
				index.setIndex(indexData.getString("index"));
				index.setName(indexData.getString("name"));
				index.setOtherName(indexData.getString("otherName"));
				indexs.add(index);
			}

			today.setIndexs(indexs);

			bean.setToday(today);

			// 预报
			List<WeatherBean> forecasts = new ArrayList<>();
			// Forecast days never set aqi, curTemp or indexs on their WeatherBean, and their order
			// follows the array.
			JSONArray forecastsData = retData.getJSONArray("forecast");
			for (int i = 0; i < forecastsData.length(); i++) {
				JSONObject forecastDayData = forecastsData.getJSONObject(i);
				WeatherBean forecastDay = new WeatherBean();
				forecastDay.setDate(forecastDayData.getString("date"));
				forecastDay.setWeek(forecastDayData.getString("week"));
				forecastDay.setWindDirection(forecastDayData
						.getString("fengxiang"));
				forecastDay.setWindSpeed(forecastDayData.getString("fengli"));
				forecastDay.setHighTemp(forecastDayData.getString("hightemp"));
				forecastDay.setLowTemp(forecastDayData.getString("lowtemp"));
				forecastDay.setType(forecastDayData.getString("type"));

				forecasts.add(forecastDay);
			}

			bean.setForecast(forecasts);

			// 历史天气
			List<WeatherBean> historys = new ArrayList<>();
			// History days set aqi but never curTemp or indexs; a missing history array rejects
			// the whole response.
			JSONArray historysData = retData.getJSONArray("history");
			for (int i = 0; i < historysData.length(); i++) {
				JSONObject historyDayData = historysData.getJSONObject(i);
				WeatherBean historyDay = new WeatherBean();
				historyDay.setDate(historyDayData.getString("date"));
				historyDay.setWeek(historyDayData.getString("week"));
				historyDay.setAqi(historyDayData.getString("aqi"));
				historyDay.setWindDirection(historyDayData.getString("fengxiang"));
				historyDay.setWindSpeed(historyDayData.getString("fengli"));
				historyDay.setHighTemp(historyDayData.getString("hightemp"));
				historyDay.setLowTemp(historyDayData.getString("lowtemp"));
				historyDay.setType(historyDayData.getString("type"));

				historys.add(historyDay);
			}

			bean.setHistory(historys);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException from the today, forecast or history sections drops the whole
			// WeekWeatherBean.
			return null;
		}

		// A non-null result always has today, forecast and history set, though both lists may be
		// empty.
		return bean;
	}
}

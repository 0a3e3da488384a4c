/*
 * Shows the current weather, a three-day forecast and a list of life-index suggestions for the one
 * district id passed in the fragment arguments. init binds the views and builds one handler and
 * one reusable fetch task. onFragmentStartLazy runs the task on ThreadPoolUtils on the first
 * start, or later when setRefreshState(true) was called. The task fetches through WeatherMgmtSync
 * and, when the district has no air-quality data, also fetches its parent region. It then posts
 * messages to RefreshHandler, which toggles the progress layout and redraws through
 * refreshInterface. heWeather, heWeatherUpData and isRefreshing are written on the worker thread
 * and read on the UI thread.
 */
package cn.com.tortevan.ott.weather.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.activity.MainActivity;
import cn.com.tortevan.ott.weather.adapter.LifeIndexListAdapter;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.bean.HeWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.LifeInfoBean;
import cn.com.tortevan.ott.weather.library.utils.Const;
import cn.com.tortevan.ott.weather.library.utils.ThreadPoolUtils;
import cn.com.tortevan.ott.weather.library.utils.Tools;

import com.shizhefei.fragment.LazyFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeWeatherFragment extends LazyFragment {

	private String tag = "TUIWeatherLibrary_HeWeatherFragment";

	/*
	 * -------------------------------------↓↓↓↓↓┈变量┈↓↓↓↓↓--------------------
	 * -----------------------------------------
	 */

	private ImageView ivTodayIcon;
	private TextView tvTodayCityAndType, tvTodayTempNow, tvTodayTempAndWind,
			tvTodayAqiAndHumidity, tvTodayWeekAndDate;
	private ImageView ivIcon2, ivIcon3;
	private TextView tvTemp2, tvTemp3, tvType2, tvType3, tvWind2, tvWind3,
			tvWeekAndDate2, tvWeekAndDate3;

	private LinearLayout llWeather;

	private ListView lvLifeIndex;

	/**
	 * Filled by refreshInterface with the six suggestion entries built in suggestion2LifeInfo.
	 */
	private LifeIndexListAdapter mLifeIndexListAdapter = null;

	/**
	 * Progress layout owned by the activity, not this fragment; it is visible only while a fetch
	 * is running.
	 */
	private LinearLayout llPB = null;

	private RefreshHandler refreshHandler = null;

	/**
	 * One runnable is reused for every fetch, and run returns at once while isRefreshing is set.
	 */
	private GetWeatherTask mGetWeatherRunnable = null;

	/**
	 * Set at the start of GetWeatherTask.run and cleared on each exit path, after the result
	 * message is sent.
	 */
	private boolean isRefreshing = false;

	/**
	 * 第一次进入天气界面(启动软件之后)
	 */
	private boolean isFirstRun = true;

	/** 跳转时data指定区域ID */
	public static final String INTENT_STRING_DISTID = "intent_String_distId";

	/**
	 * 是否需要刷新界面
	 */
	private boolean isNeedRefresh = false;

	/*
	 * -------------------------------------↓↓↓↓↓┈handler回应类型┈↓↓↓↓↓--------------
	 * --------------------------------------------
	 */

	/**
	 * 从wifi获取位置信息成功
	 */
	private static final int GET_LOCALITY_FROM_WIFI_SUCESS = 0x1;

	/**
	 * 从wifi获取位置信息失败
	 */
	private static final int GET_LOCALITY_FROM_WIFI_FAILED = 0x2;

	/**
	 * 启动获取天气线程 handler 回应类型
	 */
	private static final int START_GET_WEATHER = 0x0a;

	/**
	 * 获取天气成功handler 回应类型
	 */
	private static final int GET_WEATHER_SUCESS = 0x0b;

	/**
	 * 获取天气失败handler 回应类型
	 */
	private static final int GET_WEATHER_ERROR = 0x0c;

	/**
	 * 复制数据库失败handler 回应类型
	 */
	private static final int COPY_DATABASE_FAILED = 0x28;

	/**
	 * 初始化DB数据成功handler 回应类型
	 */
	private static final int INIT_DATAS_SUCCESS = 0x29;

	/**
	 * 初始化DB数据失败handler 回应类型
	 */
	private static final int INIT_DATAS_FAILED = 0x2a;

	/**
	 * 刷新区域按钮
	 */
	private static final int REFRESH_DIST_BTN = 0x14;

	/*
	 * -------------------------------------↓↓↓↓↓┈私有变量┈↓↓↓↓↓--------------
	 * --------------------------------------------
	 */

	/** 日出时间 */
	private Date sunRiseDate = null;

	/** 日落时间 */
	private Date sunSetDate = null;

	/**
	 * Time compared with sunrise and sunset. It comes from the weather's local update time; the
	 * device clock is used only if that time was never parsed.
	 */
	private Date currentDate = null;

	/**
	 * Read from the arguments under INTENT_STRING_DISTID; an empty string means no city was chosen
	 * and ends in the select-city toast.
	 */
	private String mDistId = null;

	private MainActivity mAct = null;

	private TUIWeatherApp myApp = null;

	private WeatherMgmtSync mWeatherMgmtSync = null;

	/**
	 * Latest successful result; replaced only when a fetch returns non-null, so a failed fetch
	 * leaves the old screen.
	 */
	private HeWeatherBean heWeather = null;
	/**
	 * Parent region's weather, used only for its air quality; it is cleared on every successful
	 * fetch and refetched only when heWeather has no AQI.
	 */
	private HeWeatherBean heWeatherUpData = null;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_heweather);

		// Must follow setContentView, because init looks up views in that layout.
		init();

	}

	/*
	 * -------------------------------------↓↓↓↓↓┈方法集┈↓↓↓↓↓--------------------
	 * -----------------------------------------
	 */

	/**
	 * 初始化
	 */
	private void init() {

		/*
		 * --------------↓↓↓↓↓┈控件变量集┈↓↓↓↓↓--------------
		 */
		llWeather = (LinearLayout) findViewById(R.id.llWeather);

		ivTodayIcon = (ImageView) findViewById(R.id.ivTodayIcon);
		tvTodayCityAndType = (TextView) findViewById(R.id.tvTodayCityAndType);
		tvTodayTempNow = (TextView) findViewById(R.id.tvTodayTempNow);
		tvTodayTempAndWind = (TextView) findViewById(R.id.tvTodayTempAndWind);
		tvTodayAqiAndHumidity = (TextView) findViewById(R.id.tvTodayAqiAndHumidity);
		tvTodayWeekAndDate = (TextView) findViewById(R.id.tvTodayWeekAndDate);

		ivIcon2 = (ImageView) findViewById(R.id.ivIcon2);
		tvTemp2 = (TextView) findViewById(R.id.tvTemp2);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		tvWind2 = (TextView) findViewById(R.id.tvWind2);
		tvWeekAndDate2 = (TextView) findViewById(R.id.tvWeekAndDate2);

		ivIcon3 = (ImageView) findViewById(R.id.ivIcon3);
		tvTemp3 = (TextView) findViewById(R.id.tvTemp3);
		tvType3 = (TextView) findViewById(R.id.tvType3);
		tvWind3 = (TextView) findViewById(R.id.tvWind3);
		tvWeekAndDate3 = (TextView) findViewById(R.id.tvWeekAndDate3);

		// Kept hidden until the first success message makes it visible, so empty widgets are never
		// shown.
		llWeather.setVisibility(View.INVISIBLE);

		/*
		 * --------------↓↓↓↓↓┈基础变量集┈↓↓↓↓↓--------------
		 */
		mAct = (MainActivity) getActivity();

		lvLifeIndex = (ListView) findViewById(R.id.lvLifeIndex);

		mLifeIndexListAdapter = new LifeIndexListAdapter(mAct);
		lvLifeIndex.setAdapter(mLifeIndexListAdapter);

		llPB = (LinearLayout) mAct.findViewById(R.id.llPB);

		myApp = (TUIWeatherApp) mAct.getApplication();

		// getArguments() returns null when no bundle was set, so the fragment must be created with
		// one holding the district id.
		mDistId = getArguments().getString(INTENT_STRING_DISTID);

		mWeatherMgmtSync = WeatherMgmtSync.getinstance(getApplicationContext());

		// Created on the thread running init, so its messages are handled on that thread's looper,
		// the UI thread.
		refreshHandler = new RefreshHandler();

		mGetWeatherRunnable = new GetWeatherTask();

	}

	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();

		// isFirstRun turns false only at the end of refreshInterface, so heWeather is already
		// filled here. A later fetch happens only if setRefreshState(true) was called.
		if (!isFirstRun) {
			// Reapplies the night flag and background from the stored result without any network
			// call.
			setNight();
			mAct.setBackground(heWeather.getNow().getCond().getTxt());
			if (isNeedRefresh) startGetWeatherInfo();
		} else {
			startGetWeatherInfo();
		}

	}

	/**
	 * Records the district as the app's current one, then queues the fetch; a call made while a
	 * fetch runs is dropped by the guard in run.
	 */
	public void startGetWeatherInfo() {
		myApp.currentDistId = mDistId;
		ThreadPoolUtils.execute(mGetWeatherRunnable);

	}

	/**
	 * Marks that the next onFragmentStartLazy must fetch again; refreshInterface resets it to
	 * false.
	 */
	public void setRefreshState(boolean b) {
		isNeedRefresh = b;
	}

	/**
	 * 刷新界面
	 */
	private void refreshInterface() {

		// 今日天气
		List<HeWeatherBean.DailyForecastEntity> daily_forecast = heWeather.getDaily_forecast();
		// daily_forecast must hold at least three days, since indexes 0, 1 and 2 are read below.
		HeWeatherBean.DailyForecastEntity today = daily_forecast.get(0);

		int iconID;

		// 判断夜晚
		try {
			// The date and the time are joined with a space for Const.SDF. If parsing fails, the
			// previous sunrise value is kept; one never parsed counts as day in setNight.
			sunRiseDate = Const.SDF.parse(today.getDate() + " " + today.getAstro().getSr());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			sunSetDate = Const.SDF.parse(today.getDate() + " " + today.getAstro().getSs());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Must follow both parses, because setNight reads sunRiseDate and sunSetDate.
		setNight();

		HeWeatherBean.NowEntity now = heWeather.getNow();
		
		// The background and the icon are both chosen from the current condition text.
		mAct.setBackground(now.getCond().getTxt());
		iconID = mAct.getWeatherIconID(now.getCond().getTxt());

		ivTodayIcon.setImageResource(iconID);

		tvTodayCityAndType.setText(heWeather.getBasic().getCity() +
				"  " + now.getCond().getTxt());

		tvTodayTempNow.setText(now.getTmp() + "℃");
		// For example, max 30, min 22, direction "南风" and scale "3-4" give "30℃ ~ 22℃  南风3-4".
		tvTodayTempAndWind.setText(today.getTmp().getMax()	+ "℃ ~ " + today.getTmp().getMin() + "℃  " + today.getWind().getDir() + today.getWind().getSc());

		tvTodayWeekAndDate.setText(Tools.dateToWeek(today.getDate()) + "  " + today.getDate());

		// 本区域无空气质量时使用父区域的数据
		HeWeatherBean.AqiEntity aqi = heWeather.getAqi();
		// heWeatherUpData is non-null only when the worker found a parent region and fetched it.
		if (aqi == null && heWeatherUpData != null) aqi = heWeatherUpData.getAqi();
		if (aqi == null) tvTodayAqiAndHumidity.setText("湿度" + now.getHum() +
				"%  " + "空气质量：暂无");
		else{
			HeWeatherBean.AqiEntity.CityEntity city = aqi.getCity();
			tvTodayAqiAndHumidity.setText("湿度" + now.getHum() +
					"%  " + "空气质量：" + city.getQlty());
		}

		// 明日
		HeWeatherBean.DailyForecastEntity forecast = daily_forecast.get(1);
		tvWeekAndDate2.setText(Tools.dateToWeek(forecast.getDate()) + "  " + forecast.getDate());
		iconID = mAct.getWeatherIconID(forecast.getCond().getTxt_d());
		ivIcon2.setImageResource(iconID);
		tvTemp2.setText(forecast.getTmp().getMax() + "℃ ~ " + forecast.getTmp().getMin() + "℃");
		tvType2.setText(forecast.getCond().getTxt_d());
		tvWind2.setText(forecast.getWind().getDir() + forecast.getWind().getSc());

		// 后天
		HeWeatherBean.DailyForecastEntity forecast1 = daily_forecast.get(2);
		tvWeekAndDate3.setText(Tools.dateToWeek(forecast1.getDate()) + "  " + forecast1.getDate());
		iconID = mAct.getWeatherIconID(forecast1.getCond().getTxt_d());
		ivIcon3.setImageResource(iconID);
		tvTemp3.setText(forecast1.getTmp().getMax() + "℃ ~ " + forecast1.getTmp().getMin() + "℃");
		tvType3.setText(forecast1.getCond().getTxt_d());
		tvWind3.setText(forecast1.getWind().getDir() + forecast1.getWind().getSc());

		// 生活指数

		HeWeatherBean.SuggestionEntity suggestion = heWeather.getSuggestion();
		List<LifeInfoBean> indexs = suggestion2LifeInfo(suggestion);

		// Gets null when the result has no suggestion block.
		mLifeIndexListAdapter.setLifeIndexList(indexs);
		// After this, later starts reuse heWeather instead of fetching.
		isFirstRun = false;
		setRefreshState(false);
	}

	/**
	 * Builds the comfort, car-wash, flu, sport, travel and UV entries in that order. A null
	 * suggestion returns null, and each of the six categories must be present.
	 */
	private List<LifeInfoBean> suggestion2LifeInfo(HeWeatherBean.SuggestionEntity suggestion) {
		if (suggestion == null) return null;
		List<LifeInfoBean> indexs = new ArrayList<LifeInfoBean>();

		// 舒适度
		HeWeatherBean.SuggestionEntity.ComfEntity comf = suggestion.getComf();
		LifeInfoBean comfBean = new LifeInfoBean();
		comfBean.setName("舒适度");
		comfBean.setIndex(comf.getBrf());
		comfBean.setDetails(comf.getTxt());
		indexs.add(comfBean);

		// 洗车
		HeWeatherBean.SuggestionEntity.CwEntity cw = suggestion.getCw();
		LifeInfoBean cwBean = new LifeInfoBean();
		cwBean.setName("洗车");
		cwBean.setIndex(cw.getBrf());
		cwBean.setDetails(cw.getTxt());
		indexs.add(cwBean);

		// 感冒
		HeWeatherBean.SuggestionEntity.FluEntity flu = suggestion.getFlu();
		LifeInfoBean fluBean = new LifeInfoBean();
		fluBean.setName("感冒");
		fluBean.setIndex(flu.getBrf());
		fluBean.setDetails(flu.getTxt());
		indexs.add(fluBean);

		// 运动
		HeWeatherBean.SuggestionEntity.SportEntity sport = suggestion.getSport();
		LifeInfoBean sportBean = new LifeInfoBean();
		sportBean.setName("运动");
		sportBean.setIndex(sport.getBrf());
		sportBean.setDetails(sport.getTxt());
		indexs.add(sportBean);

		// 旅游
		HeWeatherBean.SuggestionEntity.TravEntity trav = suggestion.getTrav();
		LifeInfoBean travBean = new LifeInfoBean();
		travBean.setName("旅游");
		travBean.setIndex(trav.getBrf());
		travBean.setDetails(trav.getTxt());
		indexs.add(travBean);

		// 紫外线
		HeWeatherBean.SuggestionEntity.UvEntity uv = suggestion.getUv();
		LifeInfoBean uvBean = new LifeInfoBean();
		uvBean.setName("紫外线");
		uvBean.setIndex(uv.getBrf());
		uvBean.setDetails(uv.getTxt());
		indexs.add(uvBean);
		return indexs;
	}

	/**
	 * Compares hour and minute only, ignoring the date. With sunrise 05:30, an update at 05:10
	 * counts as night; with sunset 19:00, 19:01 counts as night, and the exact sunrise minute
	 * counts as day. A sunrise or sunset that was never parsed skips its check.
	 */
	private void setNight() {
		// 判断夜晚
				if (heWeather != null) {
					try {
						currentDate = Const.SDF.parse(heWeather.getBasic().getUpdate().getLoc());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// Once currentDate has been set, a later parse failure keeps the earlier value
				// instead of reading the clock.
				if (currentDate == null)
					currentDate = new Date(System.currentTimeMillis());
				// 判断当前时间是否为夜晚
				if (sunRiseDate != null && (currentDate.getHours() < sunRiseDate.getHours()
						|| (currentDate.getHours() == sunRiseDate.getHours() && currentDate
								.getMinutes() < sunRiseDate.getMinutes()))) {
					mAct.setNight(true);
				} else if (sunSetDate != null && (currentDate.getHours() > sunSetDate.getHours()
						|| (currentDate.getHours() == sunSetDate.getHours() && currentDate
								.getMinutes() > sunSetDate.getMinutes()))) {
					mAct.setNight(true);
				} else {
					mAct.setNight(false);
				}
	}

	/**
	 * 根据AQI数值，返回对应空气质量文本
	 * 
	 * @param aqi
	 *            AQI数值
	 * @return 空气质量文本，无数值时为null
	 */
	private String getAqiLevel(String aqi) {
		// Returns null for null or the text "null". Non-numeric text throws NumberFormatException,
		// and a negative value yields an empty string. For example, "120" falls in 101–150 and
		// gives "轻度污染".
		String qualityString = null;
		if (aqi == null || aqi.equals("null")) {
			return qualityString;
		} else {
			qualityString = "";
			int aqiValue = Integer.parseInt(aqi);
			if (aqiValue >= 0 && aqiValue <= 50) {
				qualityString = "优";
			} else if (aqiValue >= 51 && aqiValue <= 100) {
				qualityString = "良";
			} else if (aqiValue >= 101 && aqiValue <= 150) {
				qualityString = "轻度污染";
			} else if (aqiValue >= 151 && aqiValue <= 200) {
				qualityString = "中度污染";
			} else if (aqiValue >= 201 && aqiValue <= 300) {
				qualityString = "重度污染";
			} else if (aqiValue > 300) {
				qualityString = "严重污染";
			}
		}
		return qualityString;
	}

	/*
	 * -------------------------------------↓↓↓↓↓┈handler事件┈↓↓↓↓↓--------------
	 * --------------------------------------------
	 */
	class RefreshHandler extends Handler {
		/**
		 * START shows the progress layout. SUCCESS hides it, reveals the weather and redraws.
		 * ERROR hides it and shows a toast. Any other code is ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case START_GET_WEATHER:
				llPB.setVisibility(View.VISIBLE);
				break;

			case GET_WEATHER_SUCESS:
				llPB.setVisibility(View.INVISIBLE);
				llWeather.setVisibility(View.VISIBLE);
				refreshInterface();
				break;

			case GET_WEATHER_ERROR:
				llPB.setVisibility(View.INVISIBLE);
				Toast toast;
				// An empty district means no city was chosen; any other error comes from a null
				// fetch result and is reported as a network error.
				if ("".equals(mDistId))
					toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.prompt_select_city),
							Toast.LENGTH_SHORT);
				else
					toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.prompt_net_error),
							Toast.LENGTH_SHORT);
				toast.show();

				break;

			}
		}
	}

	/**
	 * Runs on the thread pool and makes the network calls; the UI is touched only through
	 * refreshHandler messages.
	 */
	class GetWeatherTask implements Runnable {

		@Override
		public void run() {
			if (isRefreshing) return;
			isRefreshing = true;
			// 开启等待界面
			refreshHandler.sendMessage(refreshHandler
					.obtainMessage(START_GET_WEATHER));

			// Checked before any network call, so no fetch is made for an unset district.
			if ("".equals(mDistId)) {
				refreshHandler
						.sendMessage(refreshHandler
								.obtainMessage(GET_WEATHER_ERROR));
				isRefreshing = false;
			} else {

				// 从服务器获取详细天气信息
				// A failed fetch keeps the weather shown before.
				HeWeatherBean weather = mWeatherMgmtSync.getHeWeatherAllInfo(mDistId);
				if (weather == null) {
					refreshHandler
							.sendMessage(refreshHandler
									.obtainMessage(GET_WEATHER_ERROR));
					isRefreshing = false;
				} else {
					// Assigned before the success message is posted, so refreshInterface reads the
					// new data.
					heWeather = weather;
					// Cleared so that a previous parent's air quality is never reused for this
					// district.
					heWeatherUpData = null;
					HeWeatherBean.AqiEntity aqi = heWeather.getAqi();
					if (aqi == null) {
						// 获取此区域的父区域
						CityInfoBean leader = mWeatherMgmtSync.getLeaderByCityId(mDistId);
						// Without a parent region there is no fallback, and the air quality is
						// shown as unavailable.
						if (leader == null) heWeatherUpData = null;
						else {
							// 从服务器获取详细天气信息
							heWeatherUpData = mWeatherMgmtSync.getHeWeatherAllInfo(leader.id);
						}
					}
					// Sent only after the parent fetch finishes, so refreshInterface sees both
					// results; a null parent result leaves the air quality unavailable.
					refreshHandler
							.sendMessage(refreshHandler
									.obtainMessage(GET_WEATHER_SUCESS));
					isRefreshing = false;
				}
			}
		}
	}

}

/*
 * Shows the weather for one district, whose id comes from the fragment arguments. When the
 * fragment starts, it queues GetWeatherTask on a thread pool. The task fetches today, week and
 * city-level data with blocking calls, stores them in fields, and posts message codes to
 * RefreshHandler. The handler switches the shared progress layout and, on success, calls
 * refreshInterface. That method parses sunrise and sunset, sets day or night on the activity, and
 * fills today, four forecast columns and up to six life-index rows. init must run first, because
 * it creates the handler and the task that every fetch uses.
 */
package cn.com.tortevan.ott.weather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.activity.AboutActivity;
import cn.com.tortevan.ott.weather.activity.MainActivity;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;
import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.LifeInfoBean;
import cn.com.tortevan.ott.weather.library.bean.TodayWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean;
import cn.com.tortevan.ott.weather.library.utils.Const;
import cn.com.tortevan.ott.weather.library.utils.ThreadPoolUtils;

import com.shizhefei.fragment.LazyFragment;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class CommonFragment extends LazyFragment implements View.OnClickListener {
	/**
	 * Key under which init reads the district id from the fragment arguments. An empty id is
	 * treated as no city being selected, both in the task and in the error notice.
	 */
	public static final String INTENT_STRING_DISTID = "intent_String_distId";

	/**
	 * Message codes the task posts to RefreshHandler: start shows the progress layout, success
	 * hides it and renders, and error hides it and shows a toast.
	 */
	private static final int START_GET_WEATHER = 10;
	private static final int GET_WEATHER_SUCESS = 11;
	private static final int GET_WEATHER_ERROR = 12;

	private String tag = "TUIWeatherLibrary_CommonFragment";
	private LinearLayout llAlarm;
	private LinearLayout llForecast;
	private LinearLayout llIndexs;

	private ImageView ivAlarm;
	private TextView tvAlarm;

	private TextView tvMainInfo;
	private ImageView ivAbout;

	private ImageView ivIcon1;
	private TextView tvTemp1;
	private TextView tvType1;
	private TextView tvWind1;
	private TextView tvAqi;

	private TextView tvWeek2;
	private TextView tvDate2;
	private ImageView ivIcon2;
	private TextView tvTemp2;
	private TextView tvType2;
	private TextView tvWind2;

	private TextView tvWeek3;
	private TextView tvDate3;
	private ImageView ivIcon3;
	private TextView tvTemp3;
	private TextView tvType3;
	private TextView tvWind3;

	private TextView tvWeek4;
	private TextView tvDate4;
	private ImageView ivIcon4;
	private TextView tvTemp4;
	private TextView tvType4;
	private TextView tvWind4;

	private TextView tvWeek5;
	private TextView tvDate5;
	private ImageView ivIcon5;
	private TextView tvTemp5;
	private TextView tvType5;
	private TextView tvWind5;

	private TextView tvGM, tvGMDetails;
	private TextView tvFS, tvFSDetails;
	private TextView tvCT, tvCTDetails;
	private TextView tvYD, tvYDDetails;
	private TextView tvXC, tvXCDetails;
	private TextView tvLS, tvLSDetails;

	/**
	 * Six rows of two views each: the name and index label, then the details label. initIndexViews
	 * fills them in a fixed order, and refreshInterface writes row i from the i-th life index.
	 */
	private TextView[][] indexViews = new TextView[6][2];

	private TextView tvRefreshTime;

	/**
	 * Belongs to the activity's layout, not this fragment's, so any fragment hosted by that
	 * activity can show or hide it.
	 */
	private LinearLayout llPB = null;

	private RefreshHandler refreshHandler = null;
	private GetWeatherTask mGetWeatherRunnable = null;

	private boolean isNight = false;
	/**
	 * Set by GetWeatherTask for the length of one fetch, so the task does nothing while a fetch of
	 * its own is still running.
	 */
	private boolean isRefreshing = false;
	private boolean isFirstRun = true;
	/**
	 * Set through setRefreshState and cleared at the end of each render. On a later start, the
	 * fragment fetches again only when this is true.
	 */
	private boolean isNeedRefresh = false;

	/**
	 * Only the hour and minute of the sun times are compared in setNight. currentDate is the
	 * moment of the last setNight call and is also printed as the refresh time.
	 */
	private Date sunRiseDate = null;
	private Date sunSetDate = null;
	private Date currentDate = null;

	private String mDistId = null;

	private MainActivity mAct = null;
	private TUIWeatherApp myApp = null;
	private WeatherMgmtSync mWeatherMgmtSync = null;

	/**
	 * todayData supplies the sunrise and sunset. weatherData supplies today and the forecast list.
	 * weatherUpData is the week data for the district's city and takes priority for the AQI.
	 */
	private TodayWeatherBean todayData = null;
	private WeekWeatherBean weatherData = null;
	private WeekWeatherBean weatherUpData = null;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_common);
		init();
	}

	private void init() {
		llAlarm = (LinearLayout) findViewById(R.id.alarm);
		llForecast = (LinearLayout) findViewById(R.id.llForecast);
		llIndexs = (LinearLayout) findViewById(R.id.llIndexs);

		ivAlarm = (ImageView) findViewById(R.id.ivAlarm);
		tvAlarm = (TextView) findViewById(R.id.tvAlarm);

		tvMainInfo = (TextView) findViewById(R.id.tvMainInfo);

		ivAbout = (ImageView) findViewById(R.id.ivAbout);

		ivIcon1 = (ImageView) findViewById(R.id.ivIcon1);
		tvTemp1 = (TextView) findViewById(R.id.tvTemp1);
		tvType1 = (TextView) findViewById(R.id.tvType1);
		tvWind1 = (TextView) findViewById(R.id.tvWind1);
		tvAqi = (TextView) findViewById(R.id.tvAqi);

		ivIcon2 = (ImageView) findViewById(R.id.ivIcon2);
		tvWeek2 = (TextView) findViewById(R.id.tvWeek2);
		tvDate2 = (TextView) findViewById(R.id.tvDate2);
		tvTemp2 = (TextView) findViewById(R.id.tvTemp2);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		tvWind2 = (TextView) findViewById(R.id.tvWind2);

		ivIcon3 = (ImageView) findViewById(R.id.ivIcon3);
		tvWeek3 = (TextView) findViewById(R.id.tvWeek3);
		tvDate3 = (TextView) findViewById(R.id.tvDate3);
		tvTemp3 = (TextView) findViewById(R.id.tvTemp3);
		tvType3 = (TextView) findViewById(R.id.tvType3);
		tvWind3 = (TextView) findViewById(R.id.tvWind3);

		ivIcon4 = (ImageView) findViewById(R.id.ivIcon4);
		tvWeek4 = (TextView) findViewById(R.id.tvWeek4);
		tvDate4 = (TextView) findViewById(R.id.tvDate4);
		tvTemp4 = (TextView) findViewById(R.id.tvTemp4);
		tvType4 = (TextView) findViewById(R.id.tvType4);
		tvWind4 = (TextView) findViewById(R.id.tvWind4);

		ivIcon5 = (ImageView) findViewById(R.id.ivIcon5);
		tvWeek5 = (TextView) findViewById(R.id.tvWeek5);
		tvDate5 = (TextView) findViewById(R.id.tvDate5);
		tvTemp5 = (TextView) findViewById(R.id.tvTemp5);
		tvType5 = (TextView) findViewById(R.id.tvType5);
		tvWind5 = (TextView) findViewById(R.id.tvWind5);

		tvGM = (TextView) findViewById(R.id.tvGM);
		tvGMDetails = (TextView) findViewById(R.id.tvGMDetails);
		tvFS = (TextView) findViewById(R.id.tvFS);
		tvFSDetails = (TextView) findViewById(R.id.tvFSDetails);
		tvCT = (TextView) findViewById(R.id.tvCT);
		tvCTDetails = (TextView) findViewById(R.id.tvCTDetails);
		tvYD = (TextView) findViewById(R.id.tvYD);
		tvYDDetails = (TextView) findViewById(R.id.tvYDDetails);
		tvXC = (TextView) findViewById(R.id.tvXC);
		tvXCDetails = (TextView) findViewById(R.id.tvXCDetails);
		tvLS = (TextView) findViewById(R.id.tvLS);
		tvLSDetails = (TextView) findViewById(R.id.tvLSDetails);
		initIndexViews();

		tvRefreshTime = (TextView) findViewById(R.id.tvRefreshTime);

		/* init interface */
		llAlarm.setVisibility(View.GONE);
		llForecast.setVisibility(View.INVISIBLE);
		llIndexs.setVisibility(View.INVISIBLE);

		/*
		 * init main field
		 */
		mAct = (MainActivity) getActivity();
		// Looked up through the activity, so it refers to a view outside this fragment's content
		// view.
		llPB = (LinearLayout) mAct.findViewById(R.id.llPB);
		myApp = (TUIWeatherApp) mAct.getApplication();
		// The fragment must be created with an arguments bundle; getArguments() returning null
		// here would throw before any fetch.
		mDistId = getArguments().getString(INTENT_STRING_DISTID);
		mWeatherMgmtSync = WeatherMgmtSync.getinstance(getApplicationContext());

		/* set listeners */
		ivAbout.setOnClickListener(this);

		// One handler and one runnable per fragment: every later startGetWeatherInfo call
		// resubmits the same task instance.
		refreshHandler = new RefreshHandler();
		mGetWeatherRunnable = new GetWeatherTask();
	}

	private void initIndexViews() {
		indexViews[0][0] = tvGM;
		indexViews[0][1] = tvGMDetails;
		indexViews[1][0] = tvFS;
		indexViews[1][1] = tvFSDetails;
		indexViews[2][0] = tvCT;
		indexViews[2][1] = tvCTDetails;
		indexViews[3][0] = tvYD;
		indexViews[3][1] = tvYDDetails;
		indexViews[4][0] = tvXC;
		indexViews[4][1] = tvXCDetails;
		indexViews[5][0] = tvLS;
		indexViews[5][1] = tvLSDetails;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAbout:
			Intent intent = new Intent(mAct,
					AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		// On a later start, time may have passed since the last render, so day or night is worked
		// out again and the background reapplied. A new fetch happens only if one was requested.
		if (isFirstRun == false) {
			setNight();

			// isFirstRun turns false only at the end of refreshInterface, so a completed render
			// has already set weatherData.
			WeatherBean today = weatherData.getToday();

			mAct.setBackground(today.getType());
			if (isNeedRefresh) {
				startGetWeatherInfo();
			}
		} else {
			startGetWeatherInfo();
		}
	}

	public void startGetWeatherInfo() {
		// Records the shown district on the application object before the task is queued.
		myApp.currentDistId = mDistId;
		ThreadPoolUtils.execute(mGetWeatherRunnable);
	}

	public void setRefreshState(boolean refresh) {
		isNeedRefresh = refresh;
	}

	@SuppressWarnings("deprecation")
	private void refreshInterface() {

		try {
			// Parses "date time" with Const.SDF. If parsing fails, the previous value is kept; one
			// never parsed counts as day in setNight.
			sunRiseDate = Const.SDF.parse(todayData.getDate() + " " + todayData.getSunRise());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			sunSetDate = Const.SDF.parse(todayData.getDate() + " " + todayData.getSunSet());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Must follow both parses so that setNight compares the clock against the sun times just
		// read.
		setNight();

		WeatherBean today = weatherData.getToday();
		mAct.setBackground(today.getType());

		/* main weather info */
		String todayMain = weatherData.getCity() + " " + today.getWeek() + " "
				+ today.getDate() + "（实时：" + today.getCurTemp() + "）";
		tvMainInfo.setText(todayMain);

		int iconID = mAct.getWeatherIconID(today.getType());
		ivIcon1.setImageResource(iconID);
		tvTemp1.setText(today.getHighTemp() + "~" + today.getLowTemp());
		tvType1.setText(today.getType());
		tvWind1.setText(today.getWindDirection() + today.getWindSpeed());

		// If the city lookup produced week data, its AQI is used; otherwise the AQI comes from the
		// district's own today entry.
		String aqi = null;
		if (weatherUpData == null) {
			aqi = today.getAqi();
		} else {
			aqi = weatherUpData.getToday().getAqi();
		}

		// The literal text "null" is handled like a missing value, so both show the no-data notice
		// instead of calling getAqiLevel.
		if (aqi == null || aqi.equals("null")) {
			tvAqi.setText("实时空气质量：暂无");
		} else {
			String aqiLevel = getAqiLevel(aqi);
			tvAqi.setText("实时空气质量：" + aqi + aqiLevel);
		}

		/* week 2 */
		WeatherBean forecast = weatherData.getForecast().get(0);
		tvWeek2.setText(forecast.getWeek());
		tvDate2.setText(forecast.getDate());
		iconID = mAct.getWeatherIconID(forecast.getType());
		ivIcon2.setImageResource(iconID);
		tvTemp2.setText(forecast.getHighTemp() + "~" + forecast.getLowTemp());
		tvType2.setText(forecast.getType());
		tvWind2.setText(forecast.getWindDirection() + forecast.getWindSpeed());

		/* week 3 */
		forecast = weatherData.getForecast().get(1);
		tvWeek3.setText(forecast.getWeek());
		tvDate3.setText(forecast.getDate());
		iconID = mAct.getWeatherIconID(forecast.getType());
		ivIcon3.setImageResource(iconID);
		tvTemp3.setText(forecast.getHighTemp() + "~" + forecast.getLowTemp());
		tvType3.setText(forecast.getType());
		tvWind3.setText(forecast.getWindDirection() + forecast.getWindSpeed());

		/* week 4 */
		forecast = weatherData.getForecast().get(2);
		tvWeek4.setText(forecast.getWeek());
		tvDate4.setText(forecast.getDate());
		iconID = mAct.getWeatherIconID(forecast.getType());
		ivIcon4.setImageResource(iconID);
		tvTemp4.setText(forecast.getHighTemp() + "~" + forecast.getLowTemp());
		tvType4.setText(forecast.getType());
		tvWind4.setText(forecast.getWindDirection() + forecast.getWindSpeed());

		/* week 5 */
		forecast = weatherData.getForecast().get(3);
		tvWeek5.setText(forecast.getWeek());
		tvDate5.setText(forecast.getDate());
		iconID = mAct.getWeatherIconID(forecast.getType());
		ivIcon5.setImageResource(iconID);
		tvTemp5.setText(forecast.getHighTemp() + "~" + forecast.getLowTemp());
		tvType5.setText(forecast.getType());
		tvWind5.setText(forecast.getWindDirection() + forecast.getWindSpeed());

		/* life info */
		List<LifeInfoBean> indexs = today.getIndexs();
		// i carries over into the second loop. The first loop fills up to six rows from the data,
		// and the second blanks the rest so text from an earlier render does not linger. With four
		// indexes, rows 0 to 3 are filled and rows 4 and 5 are cleared.
		int i = 0;
		for (; i < indexs.size() && i < 6; i++) {
			LifeInfoBean index = indexs.get(i);
			String indexName = index.getName();
			indexViews[i][0].setText(indexName + "：" + index.getIndex());
			indexViews[i][1].setText(index.getDetails());
		}

		for (; i < 6; i++) {
			indexViews[i][0].setText("");
			indexViews[i][1].setText("");
		}

		// currentDate was set by the setNight call near the top of this method, so the shown time
		// is that render's time.
		tvRefreshTime.setText(Const.SDF.format(currentDate) + "更新");

		isFirstRun = false;
		setRefreshState(false);
	}

	@SuppressWarnings("deprecation")
	private void setNight() {
		currentDate = new Date(System.currentTimeMillis());
		// Counts as day when the current time is at or after sunrise and at or before sunset, to
		// the minute; a missing sun time puts no limit on that side. With sunrise 06:30 and sunset
		// 18:10: 06:29 has the same hour but 29 < 30 minutes, so it is night. 18:10 is day, and
		// 18:11 is night. Only the hour and minute are compared, not the date.
		if ((sunRiseDate == null || currentDate.getHours() >= sunRiseDate.getHours()
				&& !(currentDate.getHours() == sunRiseDate.getHours() && currentDate
						.getMinutes() < sunRiseDate.getMinutes()))
				&& (sunSetDate == null || currentDate.getHours() <= sunSetDate.getHours()
				&& !(currentDate.getHours() == sunSetDate.getHours() && currentDate
						.getMinutes() > sunSetDate.getMinutes()))) {
			mAct.setNight(false);
			isNight = false;
		} else {
			mAct.setNight(true);
			isNight = true;
		}
	}

	/**
	 * Maps an integer AQI string to a band by inclusive ranges. For example, "85" falls in 51–100
	 * and gets the second band. A value below zero matches no range and returns the empty string.
	 */
	private String getAqiLevel(String aqi) {
		if (aqi == null || aqi.equals("null")) {
			return null;
		}

		int value = Integer.parseInt(aqi);

		String aqiLevel = "";
		if (value >= 0 && value <= 50) {
			aqiLevel = "优";
		} else if (value >= 51 && value <= 100) {
			aqiLevel = "良";
		} else if (value >= 101 && value <= 150) {
			aqiLevel = "轻度污染";
		} else if (value >= 151 && value <= 200) {
			aqiLevel = "中度污染";
		} else if (value >= 201 && value <= 300) {
			aqiLevel = "重度污染";
		} else if (value > 300) {
			aqiLevel = "严重污染";
		}
		return aqiLevel;
	}

	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the looper of the thread that created the handler in init. That is why the
			// view updates happen here rather than in GetWeatherTask.
			switch (msg.what) {
			case START_GET_WEATHER:
				llPB.setVisibility(View.VISIBLE);
				break;
			case GET_WEATHER_SUCESS:
				llPB.setVisibility(View.INVISIBLE);
				llForecast.setVisibility(View.VISIBLE);
				llIndexs.setVisibility(View.VISIBLE);
				refreshInterface();
				break;
			case GET_WEATHER_ERROR:
				llPB.setVisibility(View.INVISIBLE);
				String notice = null;
				// "".equals is false for a null id, so a null id gets the network notice rather
				// than the choose-a-city one.
				if ("".equals(mDistId)) {
					notice = "请选择城市";
				} else {
					notice = "请检查网络连接";
				}

				Toast toast = Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_SHORT);
				toast.show();
				break;
			default:
				break;
			}
		}
	}

	class GetWeatherTask implements Runnable {
		@Override
		public void run() {
			// When a fetch is already running, this run returns at once and posts no messages, so
			// the progress layout is not shown a second time.
			if (isRefreshing == false) {
				isRefreshing = true;
				refreshHandler.sendMessage(refreshHandler.obtainMessage(START_GET_WEATHER));
				if ("".equals(mDistId)) {
					refreshHandler.sendMessage(refreshHandler.obtainMessage(GET_WEATHER_ERROR));
					isRefreshing = false;
				} else {
					// These calls run on the pool thread and block until each returns. Results go
					// into locals first, so the fields change only when the fetch succeeds.
					TodayWeatherBean today = mWeatherMgmtSync.getToDayWeatherInfo(mDistId);
					WeekWeatherBean week = mWeatherMgmtSync.getWeekWeatherInfo(mDistId);
					// The district's city is looked up so that its week data can supply the AQI.
					// When no city is found, weatherUpData is reset to null, so a value from an
					// earlier fetch is not reused.
					AreaBean cityAreaBean = mWeatherMgmtSync.getCityByDistId(mDistId);
					if (cityAreaBean == null) {
						weatherUpData = null;
					} else {
						weatherUpData = mWeatherMgmtSync.getWeekWeatherInfo(cityAreaBean.id);
					}
					// Success needs both the today data and the week data. weatherUpData is
					// optional. A failed fetch keeps the data shown before.
					if (today != null && week != null) {
						todayData = today;
						weatherData = week;
						refreshHandler.sendMessage(refreshHandler.obtainMessage(GET_WEATHER_SUCESS));
						isRefreshing = false;
					} else {
						refreshHandler.sendMessage(refreshHandler.obtainMessage(GET_WEATHER_ERROR));
						isRefreshing = false;
					}
				}
			}
		}
	}
}

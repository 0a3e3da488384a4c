/*
 * Application subclass holding the state that the weather screens share: the added district list,
 * the current and local district IDs and bean, and the main screen adapter. initConfigValue fills
 * inherited configuration fields with the channel name and SDK keys. The static sleep flag changes
 * only through setSleepStatus, which sends a timer start or stop broadcast only when the flag
 * actually flips.
 */
package cn.com.tortevan.ott.weather;

import android.app.Activity;

import cn.com.tortevan.exttools.template.TCBApplication;
import cn.com.tortevan.ott.weather.adapter.MainActAdapter;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.broadcast.TimerChangeBrocastFactory;

import com.leon.channel.helper.ChannelReaderUtil;

import java.util.List;

public class TUIWeatherApp extends TCBApplication {
	// 休眠或激活
	public static boolean isSleeping = false;
	// 添加的地区ID列表
	public List<CityInfoBean> districtList = null;
	// 当前地区ID
	public String currentDistId = "";
	// 本地地区ID
	public String localityDistId = "";
	// 本地地区类信息
	public CityInfoBean localityDistBean = null;
	// 主控件适配器
	public MainActAdapter mMainActAdapter = null;

	/**
	 * Reads the channel name through ChannelReaderUtil from the application context, then assigns
	 * the analytics, push, crash-report and ad SDK key fields.
	 */
	@Override
	protected void initConfigValue() {
        /* 获取渠道 */
		mParam_APP_CHANNEL = ChannelReaderUtil.getChannel(getApplicationContext());
		/* UMeng Config Start */
		mParam_UM_APP_KEY = "YOUR_UMENG_APP_KEY";
		mParam_UM_PUSH_APP_KEY = "YOUR_UMENG_PUSH_APP_KEY";
		mParam_UM_PUSH_MSG_SECRET = "YOUR_UMENG_PUSH_MSG_SECRET";
        /* UMeng Config End */
        /* BUGLY Config Start */
		mParam_BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
        /* BUGLY Config End */
		/* 多盟 */
		mParam_DB_AD_APP_KEY = "YOUR_DOMOB_APP_KEY";
		mParam_DB_AD_APP_SECRET = "YOUR_DOMOB_APP_SECRET";
		/* 小米 */
		mParam_MI_AD_APP_ID = "YOUR_MI_AD_APP_ID";
	}

	/**
	 * 设置休眠标志，供休眠处理使用
	 *
	 * @param activity  当前使用设置的Activity
	 * @param sleeping  是否休眠
	 */
	public static void setSleepStatus(Activity activity, boolean sleeping) {
		// Calls that repeat the current state do nothing, so two onResume calls in a row send only
		// one start broadcast.
		if (isSleeping != sleeping) {
			isSleeping = sleeping;
			if (!isSleeping) { // 唤醒
				// Waking sends the timer start broadcast and sleeping sends the stop broadcast,
				// both through the application context taken from the given activity.
				TimerChangeBrocastFactory.sendTimerStartBrocast(activity.getApplicationContext());
			} else { // 休眠
				TimerChangeBrocastFactory.sendTimerStopBrocast(activity.getApplicationContext());
			}
		}
	}
}

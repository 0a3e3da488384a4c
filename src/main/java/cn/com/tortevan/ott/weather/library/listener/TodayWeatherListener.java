/*
 * Callback interface whose single method receives a parsed TodayWeatherBean holding one day's
 * weather.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.TodayWeatherBean;

public interface TodayWeatherListener {

	/**
	 * 查询返回今日天气信息
	 * 
	 * @param weatherBean
	 *            今日天气信息
	 */
	void onTodayWeatherListener(TodayWeatherBean weatherBean);
}

/*
 * Callback interface whose single method receives a parsed WeekWeatherBean holding the week's
 * weather.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean;

public interface WeekWeatherListener {

	/** 
	 * 查询返回本周天气信息
	 * 
	 * @param weatherBean 本周天气信息
	 */
	void onWeekWeatherListener(WeekWeatherBean weatherBean);
}

/*
 * Callback interface whose single method receives a queried city list as an ArrayList of
 * CityInfoBean entries.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;

public interface CityListListener {

	/**
	 * 查询返回的城市列表
	 *
	 * @param cityList
	 *            城市列表
	 */
	void onCityListener(ArrayList<CityInfoBean> cityList);
}

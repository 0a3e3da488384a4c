/*
 * Callback interface whose single method receives a queried province list as an ArrayList of
 * CityInfoBean entries.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;

public interface ProvListListener {

	/**
	 * 查询返回省份列表
	 * 
	 * @param provList
	 *            省份列表
	 */
	void onProvinceListener(ArrayList<CityInfoBean> provList);
}

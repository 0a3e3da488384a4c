/*
 * Callback interface whose single method receives a queried district list as an ArrayList of
 * CityInfoBean entries.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;

public interface DistListListener {

	/**
	 * 查询返回区县列表
	 *
	 * @param distList
	 *            区县列表
	 */
	void onDistrictListener(ArrayList<CityInfoBean> distList);
}

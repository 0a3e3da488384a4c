/*
 * Callback interface whose single method receives one district's details as a CityInfoBean.
 */
package cn.com.tortevan.ott.weather.library.listener;

import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

public interface DistListener {

	/**
	 * 查询返回对应区县的信息
	 *
	 * @param distBean
	 *            区县的信息
	 */
	void onDistListener(CityInfoBean distBean);
}

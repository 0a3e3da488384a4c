/*
 * Callback interface whose single method receives a boolean when the weather database setup
 * finishes.
 */
package cn.com.tortevan.ott.weather.library.listener;

public interface InitDbListener {

	/**
	 * 初始化天气数据库监听
	 * 
	 * @param initDbDone
	 *            天气数据库是否初始化完成的标志，true：初始化完成，可进行其它操作
	 */
	void onInitDbListener(boolean initDbDone);
}

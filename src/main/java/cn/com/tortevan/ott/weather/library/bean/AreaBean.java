/*
 * Plain holder for one province, city or district row read by DatabaseManager.
 */
package cn.com.tortevan.ott.weather.library.bean;

public class AreaBean {
	public String tableName = null;
	public String id = null;
	public String name = null;
	public String upID = null;
}

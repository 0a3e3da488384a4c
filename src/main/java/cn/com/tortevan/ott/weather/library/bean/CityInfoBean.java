/*
 * Plain data holder for one city: string fields for city, country, province and leader in paired
 * En and Zh forms, plus lat, lon, country code and continent, all null until set.
 */
package cn.com.tortevan.ott.weather.library.bean;

public class CityInfoBean {
	public String id = null;
	public String cityEn = null;
	public String cityZh = null;
	public String countryCode = null;
	public String countryEn = null;
	public String countryZh = null;
	public String provinceEn = null;
	public String provinceZh = null;
	public String leaderEn = null;
	public String leaderZh = null;
	public String lat = null;
	public String lon = null;
	public String continent = null;
}

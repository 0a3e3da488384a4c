package cn.com.tortevan.ott.weather.library.bean;

import java.util.List;

/**
 * One day of weather. curTemp and indexs are only filled for today.
 */
public class WeatherBean {
	private String date;
	private String week;
	private String curTemp;
	private String aqi;
	private String windDirection;
	private String windSpeed;
	private String highTemp;
	private String lowTemp;
	private String type;
	private List<LifeInfoBean> indexs;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCurTemp() {
		return curTemp;
	}

	public void setCurTemp(String curTemp) {
		this.curTemp = curTemp;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<LifeInfoBean> getIndexs() {
		return indexs;
	}

	public void setIndexs(List<LifeInfoBean> indexs) {
		this.indexs = indexs;
	}
}

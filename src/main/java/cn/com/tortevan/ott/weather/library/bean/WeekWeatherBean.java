package cn.com.tortevan.ott.weather.library.bean;

import java.util.List;

/**
 * Today, the coming days and the past days of one city.
 */
public class WeekWeatherBean {
	private String city;
	private String cityId;
	private WeatherBean today;
	private List<WeatherBean> forecast;
	private List<WeatherBean> history;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public WeatherBean getToday() {
		return today;
	}

	public void setToday(WeatherBean today) {
		this.today = today;
	}

	public List<WeatherBean> getForecast() {
		return forecast;
	}

	public void setForecast(List<WeatherBean> forecast) {
		this.forecast = forecast;
	}

	public void setHistory(List<WeatherBean> history) {
		this.history = history;
	}
}

package cn.com.tortevan.ott.weather.library.bean;

/**
 * Today's weather from the Baidu service; every value is the string the server sent.
 */
public class TodayWeatherBean {
	private String city;
	private String cityCode;
	private String pinyin;
	private String date;
	private String time;
	private String postCode;
	private String longitude;
	private String latitude;
	private String altitude;
	private String weather;
	private String temp;
	private String lowtmp;
	private String hightmp;
	private String windDirection;
	private String windSpeed;
	private String sunRise;
	private String sunSet;

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setLowtmp(String lowtmp) {
		this.lowtmp = lowtmp;
	}

	public void setHightmp(String hightmp) {
		this.hightmp = hightmp;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getSunRise() {
		return sunRise;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public String getSunSet() {
		return sunSet;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}
}

package cn.com.tortevan.ott.weather.library.bean;

/**
 * A district from provinces.xml; id is the full 9-digit code.
 */
public class DistrictBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

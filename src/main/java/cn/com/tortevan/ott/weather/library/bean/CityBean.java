package cn.com.tortevan.ott.weather.library.bean;

import java.util.List;

/**
 * A city from provinces.xml with its districts.
 */
public class CityBean {
	private String id;
	private String name;
	private List<DistrictBean> disList;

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

	public List<DistrictBean> getDisList() {
		return disList;
	}

	public void setDisList(List<DistrictBean> disList) {
		this.disList = disList;
	}
}

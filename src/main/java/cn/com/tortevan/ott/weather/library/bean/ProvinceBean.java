package cn.com.tortevan.ott.weather.library.bean;

import java.util.List;

/**
 * A province from provinces.xml with its cities.
 */
public class ProvinceBean {
	private String id;
	private String name;
	private List<CityBean> citys;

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

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}
}

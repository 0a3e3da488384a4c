package cn.com.tortevan.ott.weather.library.bean;

/**
 * One life index entry (name, level and advice).
 */
public class LifeInfoBean {
	private String code;
	private String name;
	private String index;
	private String details;
	private String otherName;

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}

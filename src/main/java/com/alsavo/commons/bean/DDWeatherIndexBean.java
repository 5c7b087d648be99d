package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * A life index of the weather (e.g. dressing, car washing): its name, short hint, description and icon.
 */
public class DDWeatherIndexBean implements Serializable {

	private String name;
	private String hint;
	private String des;
	private String imgUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}

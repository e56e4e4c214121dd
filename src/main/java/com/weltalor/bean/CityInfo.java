package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityName = "";
	private String id = "";

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

/*
 * Maps a city row to t_city_info through the wk.frame db annotations, and provinceId links each
 * city to a province. index is the @Id key and starts at -1, while id and provinceId are longs
 * stored as Long columns. Here the column names match the field names.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 城市信息（按省份缓存）。
 */
@Table(name = "t_city_info")
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "id", type = "Long", length = 10)
	private long id;
	@Column(name = "cityName", type = "String", length = 200)
	private String cityName = "";
	@Column(name = "provinceId", type = "Long", length = 10)
	private long provinceId;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(long provinceId) {
		this.provinceId = provinceId;
	}

}

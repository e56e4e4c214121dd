/*
 * Maps a city to t_city through the com.weltalor.db annotations, not the wk.frame ones that
 * CityInfo uses. Alongside the @Id key index it stores an id, a separate cityId, a name and up_id.
 * The column names differ from the field names for cityId ("city_id") and cityName ("city_name"),
 * so queries must use the column names.
 */
package com.weltalor.bean;

import java.io.Serializable;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

/**
 * 城市信息。
 */
@Table(name = "t_city")
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "id", type = "Integer", length = 10)
	private int id;
	@Column(name = "city_id", type = "Integer", length = 10)
	private int cityId;
	@Column(name = "city_name", type = "String", length = 200)
	private String cityName = "";
	@Column(name = "up_id", type = "Integer", length = 10)
	private int up_id;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getUp_id() {
		return up_id;
	}

	public void setUp_id(int up_id) {
		this.up_id = up_id;
	}

}

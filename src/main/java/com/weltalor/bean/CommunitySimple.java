/*
 * Serializable holder of a community with its address and the id and name of its city and
 * province. Every field, the ids included, is a String that starts as "". There is no storage
 * mapping or logic, so values pass through unchanged.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class CommunitySimple implements Serializable {

	/**
	 * Because the version id is fixed, older serialized forms still load after fields are added or
	 * removed. New fields take default values on read, and dropped fields are ignored.
	 */
	private static final long serialVersionUID = 1L;

	private String address = "";
	private String cityId = "";
	private String cityName = "";
	private String communityName = "";
	private String id = "";
	private String provinceId = "";
	private String provinceName = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}

/*
 * Maps one province row both to the JSON keys given by @SerializedName and to columns of the
 * t_province table given by @Table, @Column and @Id. The extra getters give the same id and name
 * under province and city names, so the same object can fill a region picker or the first level
 * when switching school.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

/**
 * "provinceName"  省份名字
 * "provinceUpId"  上级省份
 * "index"         索引
 * "Remark"        标识
 */
@Table(name = "t_province")
public class Province implements Serializable {

	@Id
	@Column(name = "_index", type = "", length = 10)
	@SerializedName("index")
	private int index;

	@Column(name = "id", type = "Integer", length = 20)
	@SerializedName("id")
	private int id;
	@Column(name = "name", type = "String", length = 20)
	@SerializedName("provinceName")
	private String name;

	/**
	 * Id of the parent region, read from "provinceUpId".
	 */
	@Column(name = "upid", type = "Integer", length = 20)
	@SerializedName("provinceUpId")
	private int upId;

	/**
	 * The JSON key is "Remark" with a capital R, so that exact spelling is needed for Gson to fill
	 * this field.
	 */
	@Column(name = "remark", type = "String", length = 20)
	@SerializedName("Remark")
	private int remark;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUpId() {
		return upId;
	}

	public void setUpId(int upId) {
		this.upId = upId;
	}

	public int getRemark() {
		return remark;
	}

	public void setRemark(int remark) {
		this.remark = remark;
	}

	/**
	 * 省份的id（选择地区时用）
	 */
	public int getProvinceId() {
		// Returns the same value as getId and getCityId.
		return id;
	}

	public String getProvinceName() {
		return name;
	}

	/**
	 * 作为切换学校时第一级（省、直辖市）的id和名称
	 */
	public int getCityId() {
		return id;
	}

	public String getCityName() {
		return name;
	}
}

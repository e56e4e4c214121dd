/*
 * Maps one province or city record both to table t_province, through the framework's column
 * annotations, and to JSON, through Gson's @SerializedName. Because of this, some JSON keys differ
 * from the Java names: provinceName fills name, provinceUpId fills upId and Remark fills remark.
 * The class only stores values.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**  
 * Filename:    ProvinceInfo.java  
 * Description: 省市信息
 */
@Table(name = "t_province")
public class ProvinceInfo implements Serializable {

	/**
	 * index serves both as the database key column _index and as the JSON key index.
	 */
	@Column(name = "_index", type = "", length = 10)
	@Id
	@SerializedName("index")
	private int index;

	@SerializedName("id")
	@Column(name = "id", type = "Long", length = 20)
	private long id;

	/**
	 * 省市名字
	 */
	@SerializedName("provinceName")
	@Column(name = "name", type = "String", length = 20)
	private String name;
	/**
	 * upid
	 */
	@SerializedName("provinceUpId")
	@Column(name = "upid", type = "Integer", length = 20)
	private int upId;
	@SerializedName("Remark")
	@Column(name = "remark", type = "String", length = 20)
	private int remark;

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
}

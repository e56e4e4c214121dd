/*
 * Maps one recently visited school to t_community_recent through the com.weltalor.db annotations,
 * keyed by index as @Id. belongUserId scopes a row to one user, and the school and its city are
 * each kept as an id plus a display name.
 */
package com.weltalor.bean;

import java.io.Serializable;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

/**
 * 最近访问的学校（社区）。
 */
@Table(name = "t_community_recent")
public class CommunityRecent implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	/**
	 * id is an int column, while commId and cityId are String columns of length 200. A school id
	 * or city id is therefore stored and matched as text, not as a number.
	 */
	@Column(name = "id", type = "Integer", length = 10)
	private int id;
	@Column(name = "commId", type = "String", length = 200)
	private String commId = "";
	@Column(name = "commName", type = "String", length = 200)
	private String commName = "";
	@Column(name = "cityId", type = "String", length = 200)
	private String cityId = "";
	@Column(name = "cityName", type = "String", length = 200)
	private String cityName = "";
	/**
	 * belongUserId starts as "", so a row saved without setting it belongs to no user.
	 */
	@Column(name = "belongUserId", type = "String", length = 200)
	private String belongUserId = "";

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

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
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

	public String getBelongUserId() {
		return belongUserId;
	}

	public void setBelongUserId(String belongUserId) {
		this.belongUserId = belongUserId;
	}

}

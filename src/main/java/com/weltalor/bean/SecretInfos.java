/*
 * Stores one alias profile in table t_secret and in JSON under the same key names. Every display
 * field has a default, so a newly built instance is already a complete profile. getNickNameImg
 * packs the display fields into a four-element array.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.utils.DateUtil;

import java.io.Serializable;

/**
 * 马甲详情
 */
@Table(name = "t_secret")
public class SecretInfos implements Serializable {

	/**
	 * Unlike ReplyMsgInfos.index, this key is not transient, so it is also written to and read
	 * from JSON.
	 */
	@Id
	@Column(name = "_index", length = 20, type = "")
	@SerializedName("index")
	private int index;

	@Column(name = "nikeName", length = 20, type = "String")
	@SerializedName("nikeName")
	private String nikeName = "\u8c82\u8749";

	@Column(name = "shortName", length = 20, type = "String")
	@SerializedName("shortName")
	private String shortName = "sgz_dc";

	@Column(name = "faceUrl", length = 500, type = "String")
	@SerializedName("faceUrl")
	private String faceUrl = "http://www.community.example/img/nick/1127/sgz_dc.jpg";

	@Column(name = "gender", length = 10, type = "String")
	@SerializedName("gender")
	private String gender = "0";

	/**
	 * Evaluated once per instance when it is constructed, so each new profile carries its creation
	 * moment unless a setter or a JSON createTime replaces it.
	 */
	@Column(name = "createTime", length = 20, type = "String")
	@SerializedName("createTime")
	private String createTime = DateUtil.getCurrentDataStr();

	@Column(name = "belongUserId", length = 20, type = "String")
	@SerializedName("belongUserId")
	private String belongUserId;

	public String[] getNickNameImg() {
		// Builds a new array on each call in the order short name, nickname, face URL, gender;
		// writing into the returned array does not change the fields.
		String[] ni = new String[4];
		ni[0] = shortName;
		ni[1] = nikeName;
		ni[2] = faceUrl;
		ni[3] = gender;
		return ni;
	}

	public String getBelongUserId() {
		return belongUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public String getGender() {
		return gender;
	}

	public int getIndex() {
		return index;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setBelongUserId(String belongUserId) {
		this.belongUserId = belongUserId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}

/*
 * Carries one row of the t_app_version table through the wk.frame db annotations. Each @Column
 * field names its column, type and length, and index is the @Id key. Instances are Serializable,
 * and the class holds no logic beyond plain getters and setters.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 应用的最新版本信息：版本号、是否强制更新（1强制）、更新说明、下载地址；date为检查时间。
 */
@Table(name = "t_app_version")
public class AppVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key column "_index" has an empty type string, and index starts at -1 until setIndex is
	 * called.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "versionCode", type = "Integer", length = 10)
	private int versionCode;
	@Column(name = "isMandatory", type = "Integer", length = 10)
	private int isMandatory;
	@Column(name = "smark", type = "String", length = 200)
	private String smark = "";
	@Column(name = "link", type = "String", length = 200)
	private String link = "";
	@Column(name = "date", type = "Long", length = 10)
	private long date;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(int isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getSmark() {
		return smark;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}

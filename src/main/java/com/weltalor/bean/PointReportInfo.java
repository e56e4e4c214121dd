/*
 * Builds a record that describes a share action. Each init overload fills the fields from either a
 * forum post or a selection item, stamping AppConfig.versionCode, AppConfig.prefsKey and the
 * current time. Each returns the same object so calls can chain. sharePlat is never set by init
 * and comes only through its setter.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.app.AppConfig;
import wk.frame.module.db.annotation.Table;
import wk.frame.util.TimeUtil;

@Table(name = "t_msg")
public class PointReportInfo implements Serializable {
	public static final int TYPE_SELECTION = 27;// 精选

	private String table = "analysis_wks_point";
	private int cOsType = 1;// 客户端类型
	private int cVersion;// 客户端版本
	private int pointType;// 分享类型
	private String sourceAccount;// 分享来源者账号
	private String actionAccount;// 分享者
	private String sourceId;// 来源ID
	private int shareType = 1;// 收集类型
	private int sharePlat;// 分享平台类型
	private String createTime;// 创建时间

	public PointReportInfo init(ForumInfo info) {
		table = "analysis_wks_point";
		cOsType = 1;
		cVersion = AppConfig.versionCode;
		actionAccount = AppConfig.prefsKey;
		shareType = 1;
		createTime = TimeUtil.getCurrentTime();
		// Maps the post's cart type to a point type: 103 gives 25, 104 gives 26, 106 or 107 give
		// 28, 1009 gives TYPE_SELECTION (27), and any other value gives 24.
		if (info.getCartType() == 103) {
			pointType = 25;
		} else if (info.getCartType() == 104) {
			pointType = 26;
		} else if (info.getCartType() == 106 || info.getCartType() == 107) {
			pointType = 28;
		} else if (info.getCartType() == 1009) {
			pointType = TYPE_SELECTION;// 精选
		} else {
			pointType = 24;
		}
		sourceAccount = info.getCreateUserName();
		// Concatenating with "" turns the long id into text, e.g. 42 becomes "42".
		sourceId = "" + info.getId();
		return this;
	}

	/**
	 * Stamps the same fields as the forum variant, but the point type is always TYPE_SELECTION.
	 * sourceAccount is not touched, so a new object keeps null and a reused one keeps its previous
	 * value.
	 */
	public PointReportInfo init(SelectionInfo info) {
		table = "analysis_wks_point";
		cOsType = 1;
		cVersion = AppConfig.versionCode;
		actionAccount = AppConfig.prefsKey;
		shareType = 1;
		createTime = TimeUtil.getCurrentTime();
		pointType = TYPE_SELECTION;// 精选
		sourceId = "" + info.getId();

		return this;
	}

	public int getSharePlat() {
		return sharePlat;
	}

	public void setSharePlat(int sharePlat) {
		this.sharePlat = sharePlat;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public int getcOsType() {
		return cOsType;
	}

	public void setcOsType(int cOsType) {
		this.cOsType = cOsType;
	}

	public int getcVersion() {
		return cVersion;
	}

	public void setcVersion(int cVersion) {
		this.cVersion = cVersion;
	}

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	public String getSourceAccount() {
		return sourceAccount;
	}

	public void setSourceAccount(String sourceAccount) {
		this.sourceAccount = sourceAccount;
	}

	public String getActionAccount() {
		return actionAccount;
	}

	public void setActionAccount(String actionAccount) {
		this.actionAccount = actionAccount;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}

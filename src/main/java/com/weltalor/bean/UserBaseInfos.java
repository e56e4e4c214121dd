/*
 * Serializable holder of a user's id and remark; both start as empty strings, and the setters
 * store any value given, null included.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class UserBaseInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String remark = "";
	private String userId = "";

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}

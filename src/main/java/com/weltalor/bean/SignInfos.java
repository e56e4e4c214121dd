/*
 * Holds one record with a creation time, phone, real name and remark as strings that default to
 * empty, plus the user's details as a UserProperty.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class SignInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String createTime = "";
	private String phone = "";
	private String realName = "";
	private String remark = "";
	/**
	 * Unlike the strings, this has no default, so readers must handle null.
	 */
	private UserProperty userVo;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public UserProperty getUserVo() {
		return userVo;
	}

	public void setUserVo(UserProperty userVo) {
		this.userVo = userVo;
	}

}

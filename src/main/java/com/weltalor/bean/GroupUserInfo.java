package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class GroupUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserVoInfo accountVo;
	private int roleType;
	private String groupId = "";
	private String isGag = "";
	private String userId = "";

	public UserVoInfo getAccountVo() {
		return accountVo;
	}

	public void setAccountVo(UserVoInfo accountVo) {
		this.accountVo = accountVo;
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsGag() {
		return isGag;
	}

	public void setIsGag(String isGag) {
		this.isGag = isGag;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}

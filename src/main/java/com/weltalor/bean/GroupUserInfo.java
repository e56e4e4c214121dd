/*
 * Describes one member of a group: the member's user details, role, group and user ids, and a
 * muted flag, kept as a serializable bean with no logic.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class GroupUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no default and stays null until set or parsed, so readers of the nested user details
	 * must handle a member without them.
	 */
	private UserVoInfo accountVo;
	private int roleType;
	private long groupId;
	/** 1 表示被禁言 */
	private int isGag;
	private long userId;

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

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getIsGag() {
		return isGag;
	}

	public void setIsGag(int isGag) {
		this.isGag = isGag;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}

/*
 * Holds the small user profile that MsgInfo and NoticeInfo store as JSON, and copies it into a
 * UserVoInfo through toUserVoInfo.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 用户的基本信息（账号、昵称、头像、性别、学校），用于消息、通知中携带发送人等。
 */
public class UserBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Strings default to empty and numbers to 0, so a UserBase parsed from partial JSON has no
	 * null strings unless the JSON gives null explicitly.
	 */
	private String account = "";
	private String nickName = "";
	private String headImg = "";
	private int gender;
	private long facultyId;
	private String facultyName = "";

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getFacultyId() {
		return facultyId;
	}

	public void setFacultyId(long facultyId) {
		this.facultyId = facultyId;
	}

	public String getFacultyName() {
		return facultyName;
	}

	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}

	/**
	 * 转成完整的用户信息（只带基本信息）
	 */
	public UserVoInfo toUserVoInfo() {
		// Copies all six values into a new UserVoInfo, whose other fields keep their own defaults;
		// UserVoInfo.getUserBase performs the reverse copy.
		UserVoInfo info = new UserVoInfo();
		info.setAccount(account);
		info.setNickName(nickName);
		info.setHeadImg(headImg);
		info.setGender(gender);
		info.setFacultyId(facultyId);
		info.setFacultyName(facultyName);
		return info;
	}
}

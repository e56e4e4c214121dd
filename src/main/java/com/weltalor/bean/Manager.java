/*
 * Holds a manager's profile as plain serializable properties: community id and name, gender,
 * module id, phone, real and user names, a type code, and two forms of profile image. Each value
 * is set and read directly, with no checks or conversion.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class Manager implements Serializable {
	
	/**
	 * A fixed version id keeps previously serialized instances readable after compatible edits to
	 * the class, as long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private int communityId;
	private String communityName;
	private int gender;
	private int moduleId;
	/**
	 * parsedImg holds an Img object and profile_img a plain string. Nothing here keeps them in
	 * step, so setting one leaves the other unchanged.
	 */
	private Img parsedImg;
	private String phone;
	private String profile_img;
	private String realName;
	private int type;
	private String userName;
	public int getCommunityId() {
		return communityId;
	}
	public String getCommunityName() {
		return communityName;
	}
	public int getGender() {
		return gender;
	}
	public int getModuleId() {
		return moduleId;
	}
	public Img getParsedImg() {
		return parsedImg;
	}
	public String getPhone() {
		return phone;
	}
	public String getProfile_img() {
		return profile_img;
	}
	public String getRealName() {
		return realName;
	}
	public int getType() {
		return type;
	}
	public String getUserName() {
		return userName;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	public void setParsedImg(Img parsedImg) {
		this.parsedImg = parsedImg;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}

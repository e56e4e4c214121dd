/*
 * Holds a merchant entry read from JSON: an id, a name, an image URL and a user id. pase2User
 * turns it into a User so the merchant can be handled like a user.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MctProperty implements Serializable {
	
	@SerializedName("id")
	private int id;
	@SerializedName("merchantName")
	private String merchantName;
	@SerializedName("merchantUrl")
	private String merchantUrl;
	@SerializedName("userId")
	private String userId;
	public int getId() {
		return id;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public String getMerchantUrl() {
		return merchantUrl;
	}
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Builds a new User on each call. The merchant name becomes the user name, and the single
	 * merchant URL fills all three Img URLs and the profile image string. The id field is not
	 * carried over, and a null URL passes through unchanged.
	 */
	public User pase2User() {
		User user = new User();
		user.setUserId(this.getUserId());
		user.setUserName(this.getMerchantName());
		Img parsedImg = new Img();
		parsedImg.setUrlMid(this.getMerchantUrl());
		parsedImg.setUrlOrg(this.getMerchantUrl());
		parsedImg.setUrlSmall(this.getMerchantUrl());
		user.setUserFace(parsedImg);
		user.setProfileImgs(this.getMerchantUrl());
		return user;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setMerchantUrl(String merchantUrl) {
		this.merchantUrl = merchantUrl;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}

/*
 * Holds one image record in the shape the JSON uses. It has a creation time, a GIF URL, a type,
 * and merchant and photo ids. It also has three size variants (small, mid, org), each with h, s
 * and w integers and its own URL, plus an smark string. Gson fills the fields through
 * @SerializedName keys that match the field names. The static converter builds the same record
 * from an Img object.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImgInfos implements Serializable {
	
	/**
	 * Copies an Img into a new ImgInfos, one field at a time, through the setters. The only real
	 * conversion is for the two ids, which Img holds as strings. A null img throws
	 * NullPointerException on the first getter.
	 */
	public static ImgInfos converToImgInfos(Img img) {
		ImgInfos imgInfos = new ImgInfos();
		imgInfos.setCreateTime(img.getCreateTime());
		imgInfos.setGifUrl(img.getGifUrl());
		imgInfos.setImgType(img.getImgType());
		// Parses the id only when it is non-empty, so "42" becomes 42, while null or "" leaves
		// merchantId at its default 0. A non-numeric value such as "4x" throws
		// NumberFormatException and aborts the whole conversion.
		if (!TextUtils.isEmpty(img.getMerchantId())) imgInfos.setMerchantId(Integer.parseInt(img.getMerchantId()));
		imgInfos.setMid_h(img.getMid_h());
		imgInfos.setMid_s(img.getMid_s());
		imgInfos.setMid_w(img.getMid_w());
		imgInfos.setOrg_h(img.getOrg_h());
		imgInfos.setOrg_s(img.getOrg_s());
		imgInfos.setOrg_w(img.getOrg_w());
		imgInfos.setMid_h(img.getMid_h());
		imgInfos.setMid_h(img.getMid_h());
		// Follows the same rule as merchantId: an empty photo id leaves photo_id at 0, and a
		// non-numeric one throws.
		if (!TextUtils.isEmpty(img.getPhotoId())) imgInfos.setPhoto_id(Integer.parseInt(img.getPhotoId()));
		imgInfos.setSmall_h(img.getSmall_h());
		imgInfos.setSmall_s(img.getSmall_s());
		imgInfos.setSmall_w(img.getSmall_w());
		imgInfos.setSmark(img.getSmark());
		// Img exposes camelCase URL getters, while this class keeps the underscore names that
		// match the JSON keys url_mid, url_org and url_small.
		imgInfos.setUrl_mid(img.getUrlMid());
		imgInfos.setUrl_org(img.getUrlOrg());
		imgInfos.setUrl_small(img.getUrlSmall());
		return imgInfos;
	}
	
	/**
	 * The JSON keys come from these annotations, so a Java field can be renamed without changing
	 * the wire format, as long as the annotation stays.
	 */
	@SerializedName("createTime")
	String createTime;
    @SerializedName("gifUrl")
	String gifUrl;
    @SerializedName("imgType")
	int imgType;
    @SerializedName("merchantId")
	int merchantId;
    @SerializedName("mid_h")
	int mid_h;
    @SerializedName("mid_s")
	int mid_s;
    @SerializedName("mid_w")
	int mid_w;
    @SerializedName("org_h")
	int org_h;
    @SerializedName("org_s")
	int org_s;
    @SerializedName("org_w")
	int org_w;
    @SerializedName("photo_id")
	int photo_id;
    @SerializedName("small_h")
	int small_h;
    @SerializedName("small_s")
	int small_s;
    @SerializedName("small_w")
	int small_w;
    @SerializedName("smark")
	String smark;
    @SerializedName("url_mid")
	String url_mid;
    @SerializedName("url_org")
	String url_org;
    @SerializedName("url_small")
	String url_small;
	
	public String getCreateTime() {
		return createTime;
	}
	public String getGifUrl() {
		return gifUrl;
	}
	public int getImgType() {
		return imgType;
	}
	public int getMerchantId() {
		return merchantId;
	}
	public int getMid_h() {
		return mid_h;
	}
	public int getMid_s() {
		return mid_s;
	}
	public int getMid_w() {
		return mid_w;
	}
	public int getOrg_h() {
		return org_h;
	}
	public int getOrg_s() {
		return org_s;
	}
	public int getOrg_w() {
		return org_w;
	}
	public int getPhoto_id() {
		return photo_id;
	}
	public int getSmall_h() {
		return small_h;
	}
	public int getSmall_s() {
		return small_s;
	}
	public int getSmall_w() {
		return small_w;
	}
	public String getSmark() {
		return smark;
	}
	public String getUrl_mid() {
		return url_mid;
	}
	public String getUrl_org() {
		return url_org;
	}
	public String getUrl_small() {
		return url_small;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}
	public void setImgType(int imgType) {
		this.imgType = imgType;
	}
	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}
	public void setMid_h(int mid_h) {
		this.mid_h = mid_h;
	}
	public void setMid_s(int mid_s) {
		this.mid_s = mid_s;
	}
	public void setMid_w(int mid_w) {
		this.mid_w = mid_w;
	}
	public void setOrg_h(int org_h) {
		this.org_h = org_h;
	}
	public void setOrg_s(int org_s) {
		this.org_s = org_s;
	}
	public void setOrg_w(int org_w) {
		this.org_w = org_w;
	}
	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}
	public void setSmall_h(int small_h) {
		this.small_h = small_h;
	}
	public void setSmall_s(int small_s) {
		this.small_s = small_s;
	}
	public void setSmall_w(int small_w) {
		this.small_w = small_w;
	}
	public void setSmark(String smark) {
		this.smark = smark;
	}
	public void setUrl_mid(String url_mid) {
		this.url_mid = url_mid;
	}
	public void setUrl_org(String url_org) {
		this.url_org = url_org;
	}
	public void setUrl_small(String url_small) {
		this.url_small = url_small;
	}
}

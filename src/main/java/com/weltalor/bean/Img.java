/*
 * Describes one picture in three sizes, each with an address and integer width, height and size,
 * plus a local path for a picture not yet uploaded. Gson maps the JSON keys named in the
 * annotations onto the fields, and toString writes the object back out with the same keys. A
 * picture can therefore be kept as a single string and parsed into an Img again later.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片信息：小图、中图、原图三种尺寸的地址和宽高（_w宽、_h高、_s大小）。
 * 本地选取尚未上传的图片只有localFilePath。
 */
public class Img implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each JSON key matches its field name except photo_id, url_mid, url_org and url_small, which
	 * map to camel-case fields; the annotation fixes the key even if a field is renamed.
	 */
	@SerializedName("createTime")
	private String createTime = "";
	@SerializedName("gifUrl")
	private String gifUrl = "";
	@SerializedName("imgType")
	private int imgType;
	@SerializedName("merchantId")
	private String merchantId = "";
	/**
	 * The size values are plain ints that stay 0 when the JSON lacks their key, so a 0 width or
	 * height can mean no value was given.
	 */
	@SerializedName("mid_h")
	private int mid_h;
	@SerializedName("mid_s")
	private int mid_s;
	@SerializedName("mid_w")
	private int mid_w;
	@SerializedName("org_h")
	private int org_h;
	@SerializedName("org_s")
	private int org_s;
	@SerializedName("org_w")
	private int org_w;
	@SerializedName("photo_id")
	private String photoId = "";
	@SerializedName("small_h")
	private int small_h;
	@SerializedName("small_s")
	private int small_s;
	@SerializedName("small_w")
	private int small_w;
	@SerializedName("smark")
	private String smark = "";
	@SerializedName("url_mid")
	private String urlMid = "";
	@SerializedName("url_org")
	private String urlOrg = "";
	@SerializedName("url_small")
	private String urlSmall = "";
	/** 本地文件路径（未上传的图片） */
	private String localFilePath = "";

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public int getMid_h() {
		return mid_h;
	}

	public void setMid_h(int mid_h) {
		this.mid_h = mid_h;
	}

	public int getMid_s() {
		return mid_s;
	}

	public void setMid_s(int mid_s) {
		this.mid_s = mid_s;
	}

	public int getMid_w() {
		return mid_w;
	}

	public void setMid_w(int mid_w) {
		this.mid_w = mid_w;
	}

	public int getOrg_h() {
		return org_h;
	}

	public void setOrg_h(int org_h) {
		this.org_h = org_h;
	}

	public int getOrg_s() {
		return org_s;
	}

	public void setOrg_s(int org_s) {
		this.org_s = org_s;
	}

	public int getOrg_w() {
		return org_w;
	}

	public void setOrg_w(int org_w) {
		this.org_w = org_w;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public int getSmall_h() {
		return small_h;
	}

	public void setSmall_h(int small_h) {
		this.small_h = small_h;
	}

	public int getSmall_s() {
		return small_s;
	}

	public void setSmall_s(int small_s) {
		this.small_s = small_s;
	}

	public int getSmall_w() {
		return small_w;
	}

	public void setSmall_w(int small_w) {
		this.small_w = small_w;
	}

	public String getSmark() {
		return smark;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public String getUrlMid() {
		return urlMid;
	}

	public void setUrlMid(String urlMid) {
		this.urlMid = urlMid;
	}

	public String getUrlOrg() {
		return urlOrg;
	}

	public void setUrlOrg(String urlOrg) {
		this.urlOrg = urlOrg;
	}

	public String getUrlSmall() {
		return urlSmall;
	}

	public void setUrlSmall(String urlSmall) {
		this.urlSmall = urlSmall;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	/**
	 * 图片的json，会话记录的头像（NoticeInfos.face_img）以此保存，读取时再解析成 Img
	 */
	@Override
	public String toString() {
		// Builds a new Gson per call and writes every non-static field, including localFilePath
		// under its own name because it has no annotation, so a local path survives a save and
		// reload; only fields set to null are left out.
		return new Gson().toJson(this);
	}
}

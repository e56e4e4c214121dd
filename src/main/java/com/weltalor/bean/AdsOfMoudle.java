/*
 * Serializable bean for one advertisement in a module, filled by Gson through SerializedName keys
 * that equal the field names. It carries picture, merchant, product and community ids, price and
 * status as plain values, and nothing here validates or links them. The three AD_TYPE constants
 * are the ints 0, 1 and 2; no code in this class compares advType against them.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 栏目中的广告.
 * 
 */
public class AdsOfMoudle implements Serializable {
	
	/** 广告类型-商品. */
	public static final int AD_TYPE_GOOD = 0;
	
	/** 广告类型-商家. */
	public static final int AD_TYPE_MCT = 1;
	
	/** 广告类型-线路. */
	public static final int AD_TYPE_LINE = 2;
	
	@SerializedName("advPic")
	private String advPic;
	
	/**
	 * Starts as an empty list, so an ad whose JSON lacks advsList reads as empty rather than null;
	 * setAdvsList can still store null.
	 */
	@SerializedName("advsList")
	private List<Img> advsList = new ArrayList<Img>();
	
	@SerializedName("advType")
	private int advType;
	
	@SerializedName("busName")
	private String busName;
	
	@SerializedName("communityId")
	private int communityId;
	
	/**
	 * head_img is the only snake-case key here and is kept verbatim to match the JSON.
	 */
	@SerializedName("head_img")
	private String head_img;
	
	@SerializedName("id")
	private int id;
	
	@SerializedName("merchantId")
	private int merchantId;
	
	@SerializedName("merchantName")
	private String merchantName;
	
	@SerializedName("moduleId")
	private int moduleId;
	
	/**
	 * Held as int, so Gson can read only whole-number JSON values into it.
	 */
	@SerializedName("price")
	private int price;
	
	@SerializedName("productId")
	private int productId;
	
	@SerializedName("productName")
	private String productName;
	
	@SerializedName("status")
	private int status;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("url")
	private String url;
	
	public String getAdvPic() {
		return advPic;
	}
	
	public int getAdvType() {
		return advType;
	}
	
	/**
	 * Returns the stored list itself, so changes by the caller change this bean.
	 */
	public List<Img> getAdvsList() {
		return advsList;
	}
	
	public String getBusName() {
		return busName;
	}
	
	public int getCommunityId() {
		return communityId;
	}
	
	public String getHead_img() {
		return head_img;
	}
	
	public int getId() {
		return id;
	}
	
	public int getMerchantId() {
		return merchantId;
	}
	
	public String getMerchantName() {
		return merchantName;
	}
	
	public int getModuleId() {
		return moduleId;
	}
	
	public int getPrice() {
		return price;
	}
	
	public int getProductId() {
		return productId;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setAdvPic(String advPic) {
		this.advPic = advPic;
	}
	
	public void setAdvType(int advType) {
		this.advType = advType;
	}
	
	/**
	 * Keeps the caller's list by reference, not a copy.
	 */
	public void setAdvsList(List<Img> advsList) {
		this.advsList = advsList;
	}
	
	public void setBusName(String busName) {
		this.busName = busName;
	}
	
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}
	
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public void setProductId(int productId) {
		this.productId = productId;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Serializable bean for an activity post, filled by Gson from the JSON keys named in
 * SerializedName, keeping the key spelling discription as is; getters return the stored lists
 * themselves.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 活动.
 * 
 */
public class ActivityPost implements Serializable {

	/**
	 * Fixed so Java serialization does not derive a version id from the class shape.
	 */
	private static final long serialVersionUID = -5752973986767801548L;
	
	/** 活动图片. */
	@SerializedName("activity_img")
	private List<Img> activityImg;
	
	/** 活动图片详情. */
	@SerializedName("activity_img_details")
	private List<Img> activityImgDetails;
	
	/** 活动标题. */
	@SerializedName("activity_topic")
	private String activityTopic;
	
	/** 描述. */
	@SerializedName("discription")
	private String discription;
	
	/** 是否保密. */
	@SerializedName("is_secret")
	private int isSecret = 0;
	
	@SerializedName("phone1")
	private String phone1;
	
	public List<Img> getActivityImg() {
		return activityImg;
	}
	
	public List<Img> getActivityImgDetails() {
		return activityImgDetails;
	}
	
	public String getActivityTopic() {
		return activityTopic;
	}
	
	public String getDiscription() {
		return discription;
	}
	
	/**
	 * Stays 0 when the JSON lacks is_secret, because Gson builds the object through the default
	 * constructor, so the field initializer runs first.
	 */
	public int getIsSecret() {
		return isSecret;
	}
	
	public String getPhone1() {
		return phone1;
	}
	
	public void setActivityImg(List<Img> activityImg) {
		this.activityImg = activityImg;
	}
	
	public void setActivityImgDetails(List<Img> activityImgDetails) {
		this.activityImgDetails = activityImgDetails;
	}
	
	public void setActivityTopic(String activityTopic) {
		this.activityTopic = activityTopic;
	}
	
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	
	public void setIsSecret(int isSecret) {
		this.isSecret = isSecret;
	}
	
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
}

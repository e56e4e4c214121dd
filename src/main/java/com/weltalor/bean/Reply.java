/*
 * Holds one reply to a post as read from JSON, with snake_case keys mapped by @SerializedName.
 * Accessors expose camelCase names that do not always match the fields: getReplyerId reads userId,
 * and getReplyerName reads replyer_screen_name. toString builds a one-line summary of who replied,
 * when and what.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论帖子实体
 */
public class Reply implements Serializable {

	/**
	 * Fixed serialVersionUID, so serialized copies stay readable while the field types stay
	 * compatible.
	 */
	private static final long serialVersionUID = -985301633881935415L;

	@SerializedName("reply_id")
	private String reply_id;

	@SerializedName("reply_time")
	private String reply_time;

	@SerializedName("reply_body")
	private String reply_body;

	@SerializedName("replyer_gender")
	private String replyer_gender;

	@SerializedName("userId")
	private String userId;

	@SerializedName("replyer_screen_name")
	private String replyer_screen_name;

	/**
	 * Friend flag from the "isFriend" key, kept as an int.
	 */
	@SerializedName("isFriend")
	private int isFriend;

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	/**
	 * Starts with a fixed default image address. Gson creates the object through the implicit
	 * no-argument constructor, so this default stays when the JSON has no "replyer_head_img" key.
	 */
	@SerializedName("replyer_head_img")
	private String replyerImg = "http://www.host.example/img/20131103/20131103135454214_mid.jpg";

	public String getReplyId() {
		return reply_id;
	}

	public void setReplyId(String replyId) {
		this.reply_id = replyId;
	}

	public String getReplyTime() {
		return reply_time;
	}

	public void setReplyTime(String replyTime) {
		this.reply_time = replyTime;
	}

	/**
	 * Returns userId, the field mapped from the "userId" key.
	 */
	public String getReplyerId() {
		return userId;
	}

	public void setReplyerId(String replyerId) {
		this.userId = replyerId;
	}

	public String getReplyerName() {
		return replyer_screen_name;
	}

	public void setReplyerName(String replyerName) {
		this.replyer_screen_name = replyerName;
	}

	public String getReplyerGender() {
		return replyer_gender;
	}

	public void setReplyerGender(String replyerGender) {
		this.replyer_gender = replyerGender;
	}

	public String getReplyBody() {
		return reply_body;
	}

	public void setReplyBody(String replyBody) {
		this.reply_body = replyBody;
	}

	public String getReplyerImg() {
		return replyerImg;
	}

	public void setReplyerImg(String replyerImg) {
		this.replyerImg = replyerImg;
	}

	@Override
	public String toString() {
		// The leading "" makes the whole expression string concatenation; any null field is
		// printed as the word "null".
		return "" + replyer_screen_name + "于" + reply_time + "回复了" + reply_body;
	}

}

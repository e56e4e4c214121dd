/*
 * Serializable holder for one comment: its text, time and order id, the ids of the user who wrote
 * it, that user's UserBbsVo, and an int level.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentTime = "";
	private String content = "";
	private int level;
	private String orderId = "";
	private UserBbsVo user;
	private String userId = "";
	private String wkUserId = "";

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public UserBbsVo getUser() {
		return user;
	}

	public void setUser(UserBbsVo user) {
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWkUserId() {
		return wkUserId;
	}

	public void setWkUserId(String wkUserId) {
		this.wkUserId = wkUserId;
	}

	/**
	 * 评价的星级，即level
	 */
	public void setStar(int star) {
		// setStar and setLevel write the same field, so the later call wins. The value is read
		// back only through getLevel, since there is no getStar, and no range is checked.
		this.level = star;
	}
}

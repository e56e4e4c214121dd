/*
 * Holds a chat message's text and the sender's camp string. toJsonStr serializes both with a
 * default Gson, which keys them by field name and leaves null fields out.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

public class PkChatTextInfo {

	/**
	 * 发送的消息内容
	 */
	private String content;
	private String userCamp;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserCamp() {
		return userCamp;
	}

	public void setUserCamp(String userCamp) {
		this.userCamp = userCamp;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

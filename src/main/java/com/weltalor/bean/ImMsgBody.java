/*
 * A chat message payload holding the message text and the sender's UserProperty. toString returns
 * it as Gson JSON under the names msg and user_property.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImMsgBody   implements Serializable{

	@SerializedName("msg")
	private String msg;
	@SerializedName("user_property")
	private UserProperty user_property;
	
	public String getMsg() {
		return msg;
	}
	public UserProperty getUser_property() {
		return user_property;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setUser_property(UserProperty user_property) {
		this.user_property = user_property;
	}
	/**
	 * ImMsgInfos.pase2Body stores this JSON as the message body, and pase2MsgBody parses it back.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	
}

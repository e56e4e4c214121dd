/*
 * Serializable request body of a group id, message, result string and user card that toJsonStr
 * turns into JSON.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AddFriendBody implements Serializable {
	private String groupId;
	private String msg;
	private String resutStr;
	private UserBbsVo userCardVo;
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public String getResutStr() {
		return resutStr;
	}
	
	public UserBbsVo getUserCardVo() {
		return userCardVo;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setResutStr(String resutStr) {
		this.resutStr = resutStr;
	}
	
	public void setUserCardVo(UserBbsVo userCardVo) {
		this.userCardVo = userCardVo;
	}
	
	/**
	 * A new Gson per call serializes fields under their Java names, resutStr included, nesting
	 * userCardVo; null fields are left out under Gson's defaults.
	 */
	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

/*
 * Carries an invitation to join a circle: a result string, a message, the circle body and the
 * inviting user's properties, with toJsonStr for JSON output.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 邀请加入一个牛圈
 */
public class NoticeBbsInvite implements Serializable {

	private String result;// 邀请ID
	private String msg;  // 邀请消息
	private NoticeBbsBody bbs_proprerty;
	private UserProperty user;  // 邀请人信息

	/**
	 * getBbs and setBbs read and write the field bbs_proprerty; Gson uses field names, so the JSON
	 * key stays bbs_proprerty, not bbs.
	 */
	public NoticeBbsBody getBbs() {
		return bbs_proprerty;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}

	public UserProperty getUser() {
		return user;
	}

	public void setBbs(NoticeBbsBody bbs) {
		this.bbs_proprerty = bbs;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUser(UserProperty user) {
		this.user = user;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

/*
 * Carries a notice that a circle application succeeded: a result string, a message, the circle
 * body and the user's properties, and can write itself as JSON through toJsonStr.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * bbs申请成功
 */
public class NoticeBbsApply implements Serializable {

	private String result;
	private String msg;
	/**
	 * Gson uses the field name as the JSON key, so renaming bbs_proprerty would change the key
	 * that is read and written.
	 */
	private NoticeBbsBody bbs_proprerty;
	private UserProperty user_property;

	public NoticeBbsBody getBbs_proprerty() {
		return bbs_proprerty;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}

	public UserProperty getUser_property() {
		return user_property;
	}

	public void setBbs_proprerty(NoticeBbsBody bbs_proprerty) {
		this.bbs_proprerty = bbs_proprerty;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUser_property(UserProperty user_property) {
		this.user_property = user_property;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

/*
 * Carries a rejected circle application notice with only a message and the circle body, and writes
 * itself as JSON with Gson under the keys msg and bbs_proprerty.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * bbs申请被拒绝
 */
public class NoticeBbsApplyInReject implements Serializable {
	private String msg;
	private NoticeBbsBody bbs_proprerty;

	public NoticeBbsBody getBbs_proprerty() {
		return bbs_proprerty;
	}

	public String getMsg() {
		return msg;
	}

	public void setBbs_proprerty(NoticeBbsBody bbs_proprerty) {
		this.bbs_proprerty = bbs_proprerty;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

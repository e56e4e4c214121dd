/*
 * Carries the reply to a circle invitation: a result string, a remark in smark, the circle body
 * and the invited user's properties, with plain accessors and toJsonStr for Gson output.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 邀请加入一个牛圈的回复
 */
public class NoticeBbsInviteResponse implements Serializable {

	private String result;// 消息ID
	private String smark;
	/**
	 * Here the circle body is keyed bbsVo, not bbs_proprerty as in the other notice classes,
	 * because Gson takes the key from this field name.
	 */
	private NoticeBbsBody bbsVo;
	private UserProperty userVo;  // 被邀请人信息

	public NoticeBbsBody getBbsVo() {
		return bbsVo;
	}

	public String getResult() {
		return result;
	}

	public String getSmark() {
		return smark;
	}

	public UserProperty getUserVo() {
		return userVo;
	}

	public void setBbsVo(NoticeBbsBody bbsVo) {
		this.bbsVo = bbsVo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public void setUserVo(UserProperty userVo) {
		this.userVo = userVo;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

/*
 * Holds a remind payload: an activity card, the reminding user, a result and a remark.
 * NoticeInfos.getNoticePBRemind parses it from a notice body and parses again while either object
 * part is missing.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 约战提醒 实体bean
 */
public class NoticePBRemind implements Serializable {

	private ForumInfos activityVo;
	private UserProperty userVo;

	private String result;

	private String smark;

	private String getUserFace() {
		return ((Img) userVo.getFaceImg().get(0)).getUrlSmall();
	}

	/**
	 * The getter and setter names differ from the fields. Gson reads and writes the fields, so the
	 * JSON keys are activityVo and userVo.
	 */
	public ForumInfos getCardVo() {
		return activityVo;
	}

	public UserProperty getRemindUserVo() {
		return userVo;
	}

	public String getResult() {
		return result;
	}

	public String getSmark() {
		return smark;
	}

	public void setCardVo(ForumInfos activityVo) {
		this.activityVo = activityVo;
	}

	public void setRemindUserVo(UserProperty userVo) {
		this.userVo = userVo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public String toJsonStr() {
		return new Gson().toJson(this);
	}

}

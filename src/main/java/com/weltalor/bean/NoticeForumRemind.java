/*
 * Carries a forum reminder notice: a result string, a remark, the reminding user's properties and
 * the post in cardVo, with public accessors and toJsonStr for Gson output.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 论坛中的提醒
 */
public class NoticeForumRemind implements Serializable {

	private String result;// 消息ID
	private String smark;
	private UserProperty remindUserVo; // 邀请人信息
	private ForumInfos cardVo;  // 提醒的appeal

	
	private String getUserFace(){
		return remindUserVo.getFaceImg().get(0).getUrlSmall();
	}
	public ForumInfos getCardVo() {
		return cardVo;
	}

	public UserProperty getRemindUserVo() {
		return remindUserVo;
	}

	public String getResult() {
		return result;
	}

	public String getSmark() {
		return smark;
	}

	public void setCardVo(ForumInfos cardVo) {
		this.cardVo = cardVo;
	}

	public void setRemindUserVo(UserProperty remindUserVo) {
		this.remindUserVo = remindUserVo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	/**
	 * Gson serializes fields only, so methods add nothing to the JSON; remindUserVo and cardVo are
	 * nested as objects and left out when null.
	 */
	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}

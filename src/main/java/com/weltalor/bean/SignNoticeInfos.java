/*
 * Groups the activity, sign and user parts of one response in a serializable holder; it has no
 * @SerializedName annotations, so under Gson's default naming the JSON keys must match the field
 * names actVo, signActVo and userVo.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 领奇活动投票成功返回对象
 * 
 */
public class SignNoticeInfos implements Serializable {

	/**
	 * 活动信息
	 */
	private PromotionInfos actVo;

	/**
	 * 领奇信息
	 */
	private SignInfos signActVo;

	/**
	 * 用户信息
	 */
	private UserProperty userVo;

	public PromotionInfos getActVo() {
		return actVo;
	}

	public SignInfos getSignActVo() {
		return signActVo;
	}

	public UserProperty getUserVo() {
		return userVo;
	}

	public void setActVo(PromotionInfos actVo) {
		this.actVo = actVo;
	}

	public void setSignActVo(SignInfos signActVo) {
		this.signActVo = signActVo;
	}

	public void setUserVo(UserProperty userVo) {
		this.userVo = userVo;
	}

}

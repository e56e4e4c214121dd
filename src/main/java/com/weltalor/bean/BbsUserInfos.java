/*
 * Pairs a user name and that user's UserBbsVo with an isSys int and a selected flag, as a
 * serializable holder with no storage mapping. userBbsVo starts null and selected starts false.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class BbsUserInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private int isSys;
	private UserBbsVo userBbsVo;
	private String userName = "";
	private boolean selected;

	public int getIsSys() {
		return isSys;
	}

	public void setIsSys(int isSys) {
		this.isSys = isSys;
	}

	public UserBbsVo getUserBbsVo() {
		return userBbsVo;
	}

	public void setUserBbsVo(UserBbsVo userBbsVo) {
		this.userBbsVo = userBbsVo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

package com.weltalor.activity.msg;

import com.weltalor.bean.UserVoInfo;

/**
 * A user of the contact lists together with the letter it is sorted under: the upper-case first
 * pinyin letter of the nickname, or '#' for anything outside A-Z.
 */
public class ContactSortModel {

	private UserVoInfo user;
	private String sortLetters;

	public UserVoInfo getUser() {
		return user;
	}

	public void setUser(UserVoInfo user) {
		this.user = user;
	}

	/** Same as getUser. */
	public UserVoInfo getUserInfo() {
		return user;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/** Same as getSortLetters. */
	public String getSortLetter() {
		return sortLetters;
	}
}

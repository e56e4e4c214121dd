package com.weltalor.activity.msg;

import com.weltalor.bean.GroupInfo;

/**
 * A group of the group lists together with the letter it is sorted under: the upper-case first
 * pinyin letter of the group name, or '#' for anything outside A-Z.
 */
public class GroupSortModel {

	private GroupInfo groupInfo;
	private String sortLetters;

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/** Same as getGroupInfo. */
	public GroupInfo getGroup() {
		return groupInfo;
	}

	/** Same as setGroupInfo. */
	public void setGroup(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

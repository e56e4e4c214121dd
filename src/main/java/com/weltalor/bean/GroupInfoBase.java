package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfoBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private long groupId;
	private String groupImage = "";
	private String groupName = "";

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}

/*
 * Carries a group's ids, name and image as a plain serializable bean, and can widen itself into a
 * GroupInfo holding just these four values.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 群的基本信息（id、群号、名称、头像），用于消息、通知中携带群。
 */
public class GroupInfoBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long groupId;
	/**
	 * Name and image start as empty strings, so an unset group still writes them as "" in JSON,
	 * since Gson leaves out only null fields.
	 */
	private String groupName = "";
	private String groupImage = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	/**
	 * 转成完整的群信息（只带基本信息）
	 */
	public GroupInfo toGroupInfo() {
		// Each call builds a new GroupInfo from these values; the fields are primitives or
		// immutable strings, so changing the result never touches this object.
		GroupInfo info = new GroupInfo();
		info.setId(id);
		info.setGroupId(groupId);
		info.setGroupName(groupName);
		info.setGroupImage(groupImage);
		return info;
	}
}

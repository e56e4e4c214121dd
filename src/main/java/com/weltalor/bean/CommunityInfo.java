/*
 * Serializable holder of a community's name, its id and its communityUpId. All three are Strings
 * that start as "", so the ids arrive and leave as text.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String communityName = "";
	private String communityUpId = "";
	private String id = "";

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCommunityUpId() {
		return communityUpId;
	}

	public void setCommunityUpId(String communityUpId) {
		this.communityUpId = communityUpId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

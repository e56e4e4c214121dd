/*
 * Serializable holder of a community's two int ids, commId and id, and three names: commName,
 * communityName and institutionName. It has no storage mapping, and nothing keeps the two ids in
 * step. The ints start at 0 and the names at "".
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	private int commId;
	private String commName = "";
	private String communityName = "";
	private int id;
	private String institutionName = "";

	public int getCommId() {
		return commId;
	}

	public void setCommId(int commId) {
		this.commId = commId;
	}

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

}

package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commId = "";
	private String commName = "";
	private String communityName = "";
	private String id = "";
	private String institutionName = "";

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

}

package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class AppVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isMandatory = "";
	private String smark = "";
	private String versionCode = "";
	private String link = "";

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getSmark() {
		return smark;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}

/*
 * Serializable holder of one version record with clientType, id, isMandatory, link, smark and
 * versionCode. isMandatory and versionCode are Strings, so any comparison or ordering must parse
 * them; with no SerializedName keys, mapping goes by field names.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class AppVersionInfos implements Serializable {
	private String clientType;
	private int id;
	private String isMandatory;
	
	private String link;
	private String smark;
	private String versionCode;
	
	public String getClientType() {
		return clientType;
	}
	
	public int getId() {
		return id;
	}
	
	public String getIsMandatory() {
		return isMandatory;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getSmark() {
		return smark;
	}
	
	public String getVersionCode() {
		return versionCode;
	}
	
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setSmark(String smark) {
		this.smark = smark;
	}
	
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}

/*
 * Serializable holder of three Strings: bbsId, time and userName. time stays raw text, and this
 * class neither parses nor checks it.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class BbsCheckRequestInfos implements Serializable {
	private String bbsId;
	
	private String time;
	
	private String userName;
	
	public String getBbsId() {
		return bbsId;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
}

/*
 * Serializable result pairing a bbsId with an int isExist; no constant here says which values mean
 * it exists.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class BbsCheckResultInfos implements Serializable {
	/**
	 * 验证的帖子
	 */
	private String bbsId;
	private int isExist;
	
	public String getBbsId() {
		return bbsId;
	}
	
	public int getIsExist() {
		return isExist;
	}
	
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
}

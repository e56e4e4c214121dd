/*
 * Holds a linked page (id, address and title) and builds the full address to open it from the app
 * with user and client details attached.
 */
package com.weltalor.bean;

import com.weltalor.global.AppConstants;
import com.weltalor.utils.StringUtils;

/**
 * 关联url实体
 */
public class RelevanceInfos {

	private int relevanceId;         // 关联id
	private String relevanceUrl;     // 关联url
	private String title;            // 关联标题

	public int getRelevanceId() {
		return relevanceId;
	}

	public void setRelevanceId(int relevanceId) {
		this.relevanceId = relevanceId;
	}

	public String getRelevanceUrl() {
		return relevanceUrl;
	}

	public void setRelevanceUrl(String relevanceUrl) {
		this.relevanceUrl = relevanceUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Adds performTarget, Base64 forms of userName and nickName made by
	 * StringUtils.switchToBase64, the headImage value unchanged, and token, version and OS type
	 * read from AppConstants when the call runs. A null relevanceUrl is written as the text "null"
	 * by string concatenation.
	 */
	public String getRelevanceUrl(String userName, String nickName, String headImage) {
		String url = relevanceUrl + "?performTarget=app&userName=" + StringUtils.switchToBase64(userName) +  "&nickName="
				+ StringUtils.switchToBase64(nickName) + "&headImage=" + headImage + "&token=" + AppConstants.token + "&cVersion="
				+ AppConstants.cVersion + "&cOsType=" + AppConstants.cOsType;
		return url;

	}

}

/*
 * Holds one advertisement shown at the end of a news article: its id, the linked page id, a
 * platform or placement code, an outside URL, a short description and a PC banner area code. It
 * only stores values and checks none of them, so unset numbers read as 0 and unset strings as
 * null.
 */
package com.weltalor.bean;

/**
 * 咨询尾部广告
 */
public class NewsAdInfo {
	private long id;
	private long newsId; // 连接到页面id
	private int newsType; // 0 为IOS 1 Android 2 PC BanneR 3 APP内部
	private String recommendUrl; // 外部网址
	private String describeMsg; // 推荐简介
	private String cateCode; // PC BanneR 区域

	public String getCateCode() {
		return cateCode;
	}

	public String getDescribeMsg() {
		return describeMsg;
	}

	public long getId() {
		return id;
	}

	public long getNewsId() {
		return newsId;
	}

	public int getNewsType() {
		return newsType;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setDescribeMsg(String describeMsg) {
		this.describeMsg = describeMsg;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

}

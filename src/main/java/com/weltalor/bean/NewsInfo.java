/*
 * Holds one news list entry: title, reply and browse counts, type, creation time as a server
 * string, a title image string, an external link and optional topic data. Nothing here converts or
 * checks values; every getter returns its field as stored.
 */
package com.weltalor.bean;

import java.util.List;

/**
 * 咨询
 */
public class NewsInfo {
	private long id;
	private String title; // 标题
	private int replyNum; // 回复数量
	private int browseNum; // 浏览量
	private int newsType; // 类型
	private String createTime; // 创建时间
	private String titleImg; // 图片
	/**
	 * Nothing in this class ties this flag to topicName or topicNewsList, so callers must check
	 * the flag and the list separately.
	 */
	private int isTopic; // 是否存在专题 0 否 1 是
	private String externalLink;
	private String topicName; // 专题名称
	/**
	 * Stays null when the source left it out; getTopicNewsList returns it as is, without
	 * substituting an empty list, so iterate only after a null check.
	 */
	private List<NewsTopic> topicNewsList;

	public int getBrowseNum() {
		return browseNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public long getId() {
		return id;
	}

	public int getIsTopic() {
		return isTopic;
	}

	public int getNewsType() {
		return newsType;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public String getTopicName() {
		return topicName;
	}

	public List<NewsTopic> getTopicNewsList() {
		return topicNewsList;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setTopicNewsList(List<NewsTopic> topicNewsList) {
		this.topicNewsList = topicNewsList;
	}

}

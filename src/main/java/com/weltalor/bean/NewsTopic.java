/*
 * Holds one entry of a news topic collection: a topic image string, the id of the linked news page
 * and an icon image string, with plain accessors and no checks.
 */
package com.weltalor.bean;

/**
 * 专题集合
 */
public class NewsTopic {
	private String titleTopicImg; // 专题图片
	private long linkNewId; // 连接到页面id
	private String iconImg; // 图标

	public String getIconImg() {
		return iconImg;
	}

	public long getLinkNewId() {
		return linkNewId;
	}

	public String getTitleTopicImg() {
		return titleTopicImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public void setLinkNewId(long linkNewId) {
		this.linkNewId = linkNewId;
	}

	public void setTitleTopicImg(String titleTopicImg) {
		this.titleTopicImg = titleTopicImg;
	}

}

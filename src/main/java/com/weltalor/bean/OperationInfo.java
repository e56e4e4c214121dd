/*
 * Holds an operation message for display: introduction, full content, cover image address and
 * title, all strings that start empty, so none is null unless a setter stores null.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class OperationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String introduction = "";
	private String content = "";
	private String coverImg = "";
	private String title = "";

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

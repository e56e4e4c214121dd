package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class ForumListInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String forumList = "";

	public String getForumList() {
		return forumList;
	}

	public void setForumList(String forumList) {
		this.forumList = forumList;
	}

}

/*
 * Serializable wrapper around a list of ForumInfos. forumList starts as null, not as an empty
 * list.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class ForumListInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ForumInfos> forumList;

	public List<ForumInfos> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumInfos> forumList) {
		this.forumList = forumList;
	}

}

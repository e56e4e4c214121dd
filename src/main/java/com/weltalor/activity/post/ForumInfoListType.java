package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ForumInfo;

import java.util.List;

/**
 * Keeps the List<ForumInfo> type for parsing a page of posts.
 */
class ForumInfoListType extends TypeToken<List<ForumInfo>> {
	final ForumListFragment fragment;

	ForumInfoListType(ForumListFragment fragment) {
		this.fragment = fragment;
	}
}

package com.weltalor.activity.group;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.GroupInfo;

import java.util.List;

/**
 * Keeps the List<GroupInfo> type for parsing the found groups.
 */
class SearchGroupListType extends TypeToken<List<GroupInfo>> {

	final SearchFragment fragment;

	SearchGroupListType(SearchFragment fragment) {
		this.fragment = fragment;
	}
}

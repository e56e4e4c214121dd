package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the List<Integer> type for parsing the ad positions of a page.
 */
class IntegerListType extends TypeToken<List<Integer>> {
	final ForumListFragment fragment;

	IntegerListType(ForumListFragment fragment) {
		this.fragment = fragment;
	}
}

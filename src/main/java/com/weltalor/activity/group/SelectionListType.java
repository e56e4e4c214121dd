package com.weltalor.activity.group;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.SelectionInfo;

import java.util.List;

/**
 * Keeps the List<SelectionInfo> type for parsing the selected cards.
 */
class SelectionListType extends TypeToken<List<SelectionInfo>> {

	final SelectionFragment fragment;

	SelectionListType(SelectionFragment fragment) {
		this.fragment = fragment;
	}
}

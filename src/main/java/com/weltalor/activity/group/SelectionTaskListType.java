package com.weltalor.activity.group;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.TaskInfo;

import java.util.List;

/**
 * Keeps the List<TaskInfo> type for parsing the gold tasks above the cards.
 */
class SelectionTaskListType extends TypeToken<List<TaskInfo>> {

	final SelectionFragment fragment;

	SelectionTaskListType(SelectionFragment fragment) {
		this.fragment = fragment;
	}
}

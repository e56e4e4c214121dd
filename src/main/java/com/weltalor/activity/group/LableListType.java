package com.weltalor.activity.group;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.LableInfo;

import java.util.List;

/**
 * Keeps the List<LableInfo> type for parsing the group labels.
 */
class LableListType extends TypeToken<List<LableInfo>> {

	final GroupCreatActivity activity;

	LableListType(GroupCreatActivity activity) {
		this.activity = activity;
	}
}

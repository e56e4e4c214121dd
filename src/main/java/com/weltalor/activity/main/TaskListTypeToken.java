/*
 * Gson type token for a list of TaskInfo; MissionFragment.onResult passes it to parseTypedList to
 * read the task rows.
 */
package com.weltalor.activity.main;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.TaskInfo;

import java.util.List;

class TaskListTypeToken extends TypeToken<List<TaskInfo>> {
	
	final MissionFragment owner;
	
	TaskListTypeToken(MissionFragment owner) {
		this.owner = owner;
	}
	
}

package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.EventTagInfo;

import java.util.List;

/**
 * Keeps the List<EventTagInfo> type for parsing the activity tags.
 */
class EventTagListTypeToken extends TypeToken<List<EventTagInfo>> {
	final CreateEventActivity activity;

	EventTagListTypeToken(CreateEventActivity activity) {
		this.activity = activity;
	}
}

package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.CityInfo;

import java.util.List;

/**
 * Keeps the List<CityInfo> type for parsing the cities of a province.
 */
class CityListTypeToken extends TypeToken<List<CityInfo>> {
	final CreateEventActivity activity;

	CityListTypeToken(CreateEventActivity activity) {
		this.activity = activity;
	}
}

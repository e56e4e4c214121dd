package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ProvinceInfo;

import java.util.List;

/**
 * Keeps the List<ProvinceInfo> type for parsing the provinces.
 */
class ProvinceListTypeToken extends TypeToken<List<ProvinceInfo>> {
	final CreateEventActivity activity;

	ProvinceListTypeToken(CreateEventActivity activity) {
		this.activity = activity;
	}
}

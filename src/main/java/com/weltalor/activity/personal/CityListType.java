/*
 * Gson type token for a list of CityInfo, used when the school activity parses a city reply.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.CityInfo;

import java.util.List;

class CityListType extends TypeToken<List<CityInfo>> {

	private final PersonalUpdateSchoolActivity owner;

	CityListType(PersonalUpdateSchoolActivity owner) {
		this.owner = owner;
	}
}

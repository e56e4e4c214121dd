/*
 * Gson type token for a list of ProvinceInfo, used when the school activity parses a province
 * reply.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ProvinceInfo;

import java.util.List;

class ProvinceListType extends TypeToken<List<ProvinceInfo>> {

	private final PersonalUpdateSchoolActivity owner;

	ProvinceListType(PersonalUpdateSchoolActivity owner) {
		this.owner = owner;
	}
}

/*
 * Gson type token for a list of CommunityInfo, used when the school activity parses a school
 * reply.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.CommunityInfo;

import java.util.List;

class CommunityListType extends TypeToken<List<CommunityInfo>> {

	private final PersonalUpdateSchoolActivity owner;

	CommunityListType(PersonalUpdateSchoolActivity owner) {
		this.owner = owner;
	}
}

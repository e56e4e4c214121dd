/*
 * Carries the generic type List of UserVoInfo, so that parseTypedList in the follow onResult can
 * build typed user objects.
 */
package com.weltalor.activity.msg;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.UserVoInfo;

import java.util.List;

class FollowTypeToken extends TypeToken<List<UserVoInfo>> {

	final FollowFragment fragment;

	FollowTypeToken(FollowFragment fragment) {
		this.fragment = fragment;
	}
}

/*
 * Carries the generic type List of UserVoInfo, so that parseTypedList in the contacts onResult can
 * build typed user objects.
 */
package com.weltalor.activity.msg;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.UserVoInfo;

import java.util.List;

class ContactsTypeToken extends TypeToken<List<UserVoInfo>> {

	final ContactsFragment fragment;

	ContactsTypeToken(ContactsFragment fragment) {
		this.fragment = fragment;
	}
}

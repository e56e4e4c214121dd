package com.weltalor.activity.msg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the groups again with the header text each time it changes.
 */
class GroupSearchWatcher implements TextWatcher {

	final GroupListFragment fragment;

	GroupSearchWatcher(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.searchGroups(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

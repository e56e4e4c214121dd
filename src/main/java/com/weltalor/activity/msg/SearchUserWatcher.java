package com.weltalor.activity.msg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the users again with the header text each time it changes.
 */
class SearchUserWatcher implements TextWatcher {

	final SearchUserFragment fragment;

	SearchUserWatcher(SearchUserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.searchUsers(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

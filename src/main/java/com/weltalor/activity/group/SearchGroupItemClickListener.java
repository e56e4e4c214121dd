package com.weltalor.activity.group;

import android.view.View;
import android.widget.AdapterView;

import wk.frame.app.AppConstants;

/**
 * A found group opens its information page, where the user can join it.
 */
class SearchGroupItemClickListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;

	SearchGroupItemClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < fragment.groups.size()) {
			fragment.openActivityWithValue(GroupInfoActivity.class, AppConstants.INTENT_TAG,
					fragment.groups.get(position));
		}
	}
}

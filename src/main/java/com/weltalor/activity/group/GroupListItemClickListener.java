/*
 * Opens the information screen for the tapped row and passes the matching GroupInfo from the
 * activity's groupList under INTENT_TAG.
 */
package com.weltalor.activity.group;

import android.view.View;
import android.widget.AdapterView;

import wk.frame.app.AppConstants;

/**
 * A group of the list opens its information page.
 */
class GroupListItemClickListener implements AdapterView.OnItemClickListener {

	final GroupListActivity activity;

	GroupListItemClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside groupList is ignored instead of throwing IndexOutOfBoundsException.
		if (position >= 0 && position < activity.groupList.size()) {
			activity.openActivityWithValue(GroupInfoActivity.class, AppConstants.INTENT_TAG,
					activity.groupList.get(position));
		}
	}
}

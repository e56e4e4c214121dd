/*
 * Opens the group search screen when the header row is tapped, and otherwise opens the group's
 * forum, passing the tapped row's GroupInfo under AppConstants.INTENT_TAG. Row positions count the
 * search header as 0, so position 3 reads adapter item 2.
 */
package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.weltalor.activity.group.GroupForumActivity;

import wk.frame.app.AppConstants;

class GroupListItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final GroupListFragment fragment;

	GroupListItemClickListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			fragment.openActivity(SearchMyGroupActivity.class);
		} else {
			// position 0 is the search header
			Object[] objs = new Object[] { ((GroupSortModel) fragment.adapter.getItem(
					position - 1)).getGroupInfo() };
			fragment.app2.launchActivityWithTag(
					fragment.app2.getCurrentActivity(),
					GroupForumActivity.class, AppConstants.INTENT_TAG, objs);
		}
	}
}

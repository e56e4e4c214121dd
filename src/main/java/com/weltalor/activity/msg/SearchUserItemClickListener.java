package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.weltalor.activity.chat.ChatActivity;

import wk.frame.app.AppConstants;

/**
 * A found user opens the chat with them. Row 0 is the search box, so the user of row n is item
 * n - 1.
 */
class SearchUserItemClickListener implements AdapterView.OnItemClickListener {

	final SearchUserFragment fragment;

	SearchUserItemClickListener(SearchUserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - fragment.listView.getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		ContactSortModel model = (ContactSortModel) fragment.adapter.getItem(index);
		fragment.openActivityWithValue(ChatActivity.class, AppConstants.INTENT_TAG, model.getUser());
	}
}

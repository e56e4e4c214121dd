/*
 * Item click listener for the reply push list. Its handler takes no action, so tapping a row
 * changes nothing.
 */
package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

class ReplyPushItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ReplyPushListActivity activity;

	ReplyPushItemClickListener(ReplyPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}

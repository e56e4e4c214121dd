/*
 * Opens a user page for the tapped attention notice, passing that notice's user converted with
 * toUserVoInfo. The position indexes noticeList directly, so there is no header offset. When the
 * notice's account equals the account from app.updateNetworkType(), MyForumActivity opens; any
 * other account opens OtherUserMainPageActivity.
 */
package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;

import wk.frame.app.AppConstants;

class NoticeAttentionItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final NoticeAttentionMoreActivity activity;

	NoticeAttentionItemClickListener(NoticeAttentionMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object[] vs = new Object[] { activity.noticeList.get(position)
				.getUserBase().toUserVoInfo() };
		if (activity.noticeList.get(position).getUserBase().getAccount()
				.equals(activity.app.updateNetworkType().getAccount())) {
			activity.openActivityWithValues(MyForumActivity.class, AppConstants.INTENT_TAG, vs);
		} else {
			activity.openActivityWithValues(OtherUserMainPageActivity.class,
					AppConstants.INTENT_TAG, vs);
		}
	}
}

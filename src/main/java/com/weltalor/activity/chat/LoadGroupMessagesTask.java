/*
 * Loads one page of group messages from MsgDao off the UI thread, using type and group ID from
 * startIndex onward. Then, on the UI thread, it appends them to the fragment's list and redraws
 * the adapter.
 */
package com.weltalor.activity.chat;

import android.os.AsyncTask;

import com.weltalor.bean.MsgInfo;
import com.weltalor.data.cache.MsgDao;

import java.util.List;

class LoadGroupMessagesTask extends AsyncTask {
	final int startIndex;
	final GroupChatFragment fragment;

	LoadGroupMessagesTask(GroupChatFragment act, int si) {
		fragment = act;
		startIndex = si;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryMessages((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyMessages((List<MsgInfo>) result);
	}

	protected List<MsgInfo> queryMessages(String... params) {
		return MsgDao.getInstance(fragment.activity).loadMessages(
				fragment.groupMsgType,
				fragment.groupInfo.getGroupId() + "", startIndex);
	}

	protected void applyMessages(List<MsgInfo> result) {
		super.onPostExecute(result);
		if (result != null && result.size() > 0) {
			fragment.messages.addAll(result);
			fragment.messageAdapter.notifyDataSetChanged();
		}
		// The first page (startIndex 0) selects listView.getBottom(); a later page selects
		// result.size(), so 15 loaded rows select position 15.
		fragment.listView
				.setSelection(startIndex == 0 ? fragment.listView.getBottom()
						: result.size());
	}
}

package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.ImMsgInfos;

import java.util.List;

/**
 * Pull-down on the chat: the stored messages older than the offset already shown are read off
 * the main thread and put above them, keeping the first old one in view.
 */
class LoadHistoryTask extends AsyncTask<Integer, Void, List<ImMsgInfos>> {
	final WkChatActivity outer;
	final int offset;

	LoadHistoryTask(WkChatActivity outer, int offset) {
		this.outer = outer;
		this.offset = offset;
	}

	@Override
	protected List<ImMsgInfos> doInBackground(Integer... params) {
		return outer.msgDao.findMsgs(outer.user.getUserId(), outer.chatWithUserId, outer.msgCt, params[0]);
	}

	@Override
	protected void onPostExecute(List<ImMsgInfos> older) {
		int added = older == null ? 0 : older.size();
		if (added > 0) {
			outer.pendingMsgs.addAll(0, older);
			outer.msgAdapter.setData(outer.pendingMsgs);
			outer.msgList.setSelection(added);
		}
		if (outer.isRefreshing) {
			outer.isRefreshing = false;
			outer.pullRefreshView.onHeaderRefreshComplete(true);
		}
	}
}

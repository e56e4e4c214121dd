package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.ImMsgInfos;

import java.util.List;

/**
 * Reads the latest stored messages of this conversation (of its kind, plain or anonymous) off
 * the main thread and shows them, scrolled to the newest.
 */
class InitDataTask extends AsyncTask<Void, Void, List<ImMsgInfos>> {
	final WkChatActivity outer;

	InitDataTask(WkChatActivity outer) {
		this.outer = outer;
	}

	@Override
	protected List<ImMsgInfos> doInBackground(Void... params) {
		return outer.msgDao.findMsgs(outer.user.getUserId(), outer.chatWithUserId, outer.msgCt, 0);
	}

	@Override
	protected void onPostExecute(List<ImMsgInfos> result) {
		outer.pendingMsgs.clear();
		if (result != null) {
			outer.pendingMsgs.addAll(result);
		}
		outer.msgAdapter.setData(outer.pendingMsgs);
		outer.msgList.setSelection(outer.msgAdapter.getCount() - 1);
	}
}

/*
 * Loads reply notices on a background thread and picks the list by pushType: 0 reads the 601
 * notices, 1 reads the 701 notices, and any other value leaves replyList as it was. The UI thread
 * then hands replyList to the adapter.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;

import com.weltalor.data.cache.NoticeDao;

class ReplyPushLoadTask extends AsyncTask<Void, Void, Void> {
	final ReplyPushListActivity activity;

	ReplyPushLoadTask(ReplyPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (activity.pushType == 0)
			activity.replyList = NoticeDao.getInstance(activity.context).getPush601Notices();
		else if (activity.pushType == 1)
			activity.replyList = NoticeDao.getInstance(activity.context).getPush701Notices();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.adapter.setNotices(activity.replyList);
	}
}

/*
 * Loads the typed notices for the codes 8 and 815 from NoticeDao into the activity's noticeList on
 * a background thread. Back on the UI thread, it hands that list to the adapter and refreshes it.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;

import com.weltalor.data.cache.NoticeDao;

class NoticeOrderLoadTask extends AsyncTask<Void, Void, Void> {
	final NoticeOrderExchangeActivity activity;

	NoticeOrderLoadTask(NoticeOrderExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.noticeList = NoticeDao.getInstance(activity.context).getTypedNotices(8, 815);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.adapter.setNotices(activity.noticeList);
		activity.adapter.notifyDataSetChanged();
	}
}

/*
 * Reads the group notices from NoticeDao into the activity's noticeList on a background thread.
 * Then, on the UI thread, it gives that list to the adapter and notifies the adapter of the
 * change.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;

import com.weltalor.data.cache.NoticeDao;

class NoticeGroupLoadTask extends AsyncTask<Void, Void, Void> {
	final NoticeGroupMoreActivity activity;

	NoticeGroupLoadTask(NoticeGroupMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.noticeList = NoticeDao.getInstance(activity.context).getGroupNotices();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.adapter.setNotices(activity.noticeList);
		activity.adapter.notifyDataSetChanged();
	}
}

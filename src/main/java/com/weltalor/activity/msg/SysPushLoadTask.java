package com.weltalor.activity.msg;

import android.os.AsyncTask;

import com.weltalor.data.cache.NoticeDao;

/**
 * Loads the stored system notices off the main thread (NotificationHelper keeps each as ct 10000),
 * newest first, and shows them.
 */
class SysPushLoadTask extends AsyncTask<Void, Void, Void> {
	final SysPushListActivity activity;

	SysPushLoadTask(SysPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.sysList = NoticeDao.getInstance(activity.context).getSysNotices();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.adapter.setNotices(activity.sysList);
	}
}

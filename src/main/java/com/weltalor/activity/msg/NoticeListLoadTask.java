/*
 * Reloads the fragment's notices on a background thread without notifying the adapter there, then
 * on the UI thread passes the new list to the adapter with setNotices.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;

class NoticeListLoadTask extends AsyncTask<String, Void, Void> {
	final NoticeListFragment fragment;

	NoticeListLoadTask(NoticeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... params) {
		fragment.loadNotices(false);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.adapter.setNotices(fragment.notices);
	}
}

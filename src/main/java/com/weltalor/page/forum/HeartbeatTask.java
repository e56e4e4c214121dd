/*
 * Reads RongManager's recorded connection status off the UI thread. If the status is neither
 * CONNECTED nor CONNECTING and the activity is not finishing, it calls connect with the app
 * context's school name.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import io.rong.imlib.RongIMClient;

/**
 * 主界面启动一段时间后检查 IM 连接，断开时用当前的 IM token 重新连接。
 */
public class HeartbeatTask extends AsyncTask<Void, Void, Boolean> {
	private final WkMainActivity page;

	public HeartbeatTask(WkMainActivity page) {
		this.page = page;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		RongManager manager = RongManager.getInstance(page);
		// CONNECTING counts as alive, so no second connect is started while an attempt is in
		// progress.
		return manager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
				|| manager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
	}

	@Override
	protected void onPostExecute(Boolean alive) {
		// Skipped when the activity is finishing, so no reconnect is started for a page that is
		// closing.
		if (!alive && !page.isFinishing()) {
			RongManager.getInstance(page).connect(page.appContext.getSchoolName());
		}
	}
}

/*
 * Any message posted here resets NotificationHelper.alerted to false, whatever its what code.
 */
package com.weltalor.logic;

import android.os.Handler;
import android.os.Message;

class DownloadStateHandler extends Handler {

	final NotificationHelper downloadManager;

	DownloadStateHandler(NotificationHelper downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void handleMessage(Message msg) {
		downloadManager.alerted = false;
	}
}

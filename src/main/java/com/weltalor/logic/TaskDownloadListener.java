/*
 * Download listener that reacts only to completion, asking NotificationHelper to refresh the cover
 * for the task's id narrowed to int. Start, progress and error are ignored.
 */
package com.weltalor.logic;

import com.weltalor.bean.MInfo;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;

class TaskDownloadListener implements DownloadListener {

	final NotificationHelper downloadManager;

	final MInfo task;

	TaskDownloadListener(NotificationHelper downloadManager, MInfo task) {
		this.downloadManager = downloadManager;
		this.task = task;
	}

	@Override
	public void onProgress(DownloadProgress mgr) {
	}

	@Override
	public void onComplete(DownloadProgress mgr) {
		downloadManager.refreshDownloadCover((int) task.getId());
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onError(DownloadProgress mgr, int error) {
	}
}

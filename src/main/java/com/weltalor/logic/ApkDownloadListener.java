/*
 * Receives download callbacks for one app-package task and shows them through NotificationHelper.
 * Progress goes to the task's progress notification. On completion, the task's tracking entries
 * and notification are removed. The temporary file is then either deleted as a failure, or renamed
 * to .apk and handed to the installer. A successful completion and an error both send the same app
 * broadcast.
 */
package com.weltalor.logic;

import com.weltalor.bean.MInfo;
import com.weltalor.global.Constants;

import wk.frame.app.AppConfig;
import wk.frame.app.ImageUtil;
import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;
import wk.frame.util.FileUtils;

class ApkDownloadListener implements DownloadListener {

	final NotificationHelper downloadManager;

	final MInfo task;

	ApkDownloadListener(NotificationHelper downloadManager, MInfo task) {
		this.downloadManager = downloadManager;
		this.task = task;
	}

	@Override
	public void onProgress(DownloadProgress mgr) {
		// The long task id is narrowed to int because it doubles as the notification id.
		downloadManager.updateDownloadProgress((int) task.getId(), mgr.getProgress());
	}

	@Override
	public void onComplete(DownloadProgress mgr) {
		downloadManager.progressById.remove(task.getId());
		downloadManager.notificationsById.remove(task.getId());
		downloadManager.notificationManager.cancel((int) task.getId());
		// Fewer than half the expected bytes counts as a failure: expected 10,000,000 and
		// 4,000,000 received deletes the temp file.
		if (mgr.getDownloadSize() < task.getSize() / 2) {
			// 下载失败
			FileUtils.deleteFile(AppConfig.downloadDir + task.getApkName()
					+ "_" + task.getId() + ".temp");
			ImageUtil.makeMsg(downloadManager.context, "任务下载失败,请重试");
		} else {
			// Files are named apkName_id, so two tasks with the same name don't collide; the .temp
			// suffix becomes .apk only here.
			FileUtils.renameFile(
					AppConfig.downloadDir + task.getApkName()
							+ "_" + task.getId() + ".temp",
					AppConfig.downloadDir + task.getApkName()
							+ "_" + task.getId() + ".apk");
			downloadManager
					.installApk(AppConfig.downloadDir + task.getApkName()
							+ "_" + task.getId() + ".apk");
			downloadManager.app.sendAppBroadcast(Constants.BROADCAST_BCR_016, (Object[]) null);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onError(DownloadProgress mgr, int error) {
		downloadManager.app.sendAppBroadcast(Constants.BROADCAST_BCR_016, (Object[]) null);
		downloadManager.notificationManager.cancel((int) task.getId());
	}
}

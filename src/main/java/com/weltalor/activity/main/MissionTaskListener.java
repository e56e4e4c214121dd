/*
 * Handles item events from the task list adapter, where args[1] carries the TaskInfo. For event
 * 1004 the action depends on the package status. Status 0 opens the detail page, status 2 installs
 * the downloaded apk once its path is confirmed to be under the download directory, and status 3
 * launches the installed app. Any other status does nothing, and event 1005 opens the detail page.
 */
package com.weltalor.activity.main;

import com.weltalor.bean.TaskInfo;

import java.io.File;
import java.io.IOException;

import wk.frame.app.AppConfig;
import wk.frame.app.AppEventListener;
import wk.frame.util.AppUtils;

class MissionTaskListener implements AppEventListener {

	final MissionFragment owner;
	
	MissionTaskListener(MissionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int key, Object[] args) {
		((Integer)args[0]).intValue();
		TaskInfo taskInfo = (TaskInfo)args[1];
		if (key == 1004) {
			if (taskInfo.getApk().getApkStatus() == 0){
				owner.openTaskDetail(taskInfo);
			} else if (taskInfo.getApk().getApkStatus() == 2){
				String apkPath = AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".apk";
				if (isInDownloadDir(apkPath)) {
					AppUtils.installApk(owner.activity, apkPath);
				}
			} else if (taskInfo.getApk().getApkStatus() == 3){
				AppUtils.launchApp(owner.activity, taskInfo.getApk().getPkName());
			}
		} else if (key == 1005 || key == 1004) {
			owner.openTaskDetail(taskInfo);
		}
	}

	/**
	 * Same canonical-path containment check as MissionFragment.isInDownloadDir.
	 */
	private static boolean isInDownloadDir(String path) {
		try {
			String base = new File(AppConfig.downloadDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}

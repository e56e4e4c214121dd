/*
 * On confirm, downloads the new version's link into the app root directory through a download
 * dialog. The dialog is created on first use and kept on the activity.
 */
package com.weltalor.activity.main;

import android.content.DialogInterface;

import wk.frame.app.AppConfig;
import wk.frame.view.dialog.MaterialDownloadDialog;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	UpdateConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reusing the stored dialog keeps repeated confirms from creating another instance.
		if (activity.downloadDialog == null) {
			activity.downloadDialog = new MaterialDownloadDialog(activity.context);
		}
		activity.downloadDialog.download("正在下载新版本", activity.versionInfo.getLink(), AppConfig.appRoot, "星河.apk");
	}
}

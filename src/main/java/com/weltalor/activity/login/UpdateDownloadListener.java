package com.weltalor.activity.login;

import android.content.DialogInterface;

import wk.frame.app.AppConfig;
import wk.frame.view.dialog.MaterialDownloadDialog;

/**
 * Downloads the new version of a mandatory update, as MainActivity does for an optional one.
 */
class UpdateDownloadListener implements DialogInterface.OnClickListener {

	final StartActivity activity;
	private MaterialDownloadDialog downloadDialog;

	UpdateDownloadListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (downloadDialog == null) {
			downloadDialog = new MaterialDownloadDialog(activity);
		}
		downloadDialog.download("正在下载新版本", activity.versionInfo.getLink(), AppConfig.appRoot, "星河.apk");
	}
}

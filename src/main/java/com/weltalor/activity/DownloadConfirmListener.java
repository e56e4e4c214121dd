package com.weltalor.activity;

import android.content.DialogInterface;

import com.weltalor.bean.MInfo;
import com.weltalor.logic.NotificationHelper;

/**
 * Downloads the task's apk over mobile data once the user agrees, as it is done at once on wifi.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final H5PageActivity activity;
	final MInfo mInfo;

	DownloadConfirmListener(H5PageActivity activity, MInfo mInfo) {
		this.activity = activity;
		this.mInfo = mInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		NotificationHelper.getInstance(activity.context).showDownloadNotice(mInfo);
	}
}

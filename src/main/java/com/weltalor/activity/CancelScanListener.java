package com.weltalor.activity;

import android.content.DialogInterface;

/**
 * "否" on a scanned link: the link is not opened and the scan page closes.
 */
class CancelScanListener implements DialogInterface.OnClickListener {

	final QrActivity activity;

	CancelScanListener(QrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}

package com.weltalor.activity;

import android.content.DialogInterface;

/**
 * Puts the download off: the dialog closes and nothing is downloaded.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {

	final H5PageActivity activity;

	DownloadCancelListener(H5PageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

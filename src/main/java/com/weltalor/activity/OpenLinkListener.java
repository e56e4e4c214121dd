package com.weltalor.activity;

import android.content.DialogInterface;

/**
 * "是" on a scanned link: the link opens in the app's web page and the scan page closes.
 */
class OpenLinkListener implements DialogInterface.OnClickListener {

	final QrActivity activity;
	final String url;

	OpenLinkListener(QrActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.app.openUrl(url);
		activity.finish();
	}
}

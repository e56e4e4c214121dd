package com.weltalor.activity.login;

import android.content.DialogInterface;

/**
 * A mandatory update cannot be put off: declining it leaves the app.
 */
class UpdateExitListener implements DialogInterface.OnClickListener {

	final StartActivity activity;

	UpdateExitListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.app.exitApp();
	}
}

/*
 * On the negative choice it only closes the confirm dialog, and no stored message is touched.
 */
package com.weltalor.activity.msg;

import android.content.DialogInterface;

/**
 * "否": the chat history is kept.
 */
class DeleteRecordCancelListener implements DialogInterface.OnClickListener {

	final ChatSettingActivity activity;

	DeleteRecordCancelListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

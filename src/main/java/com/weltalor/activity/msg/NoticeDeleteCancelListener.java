/*
 * Cancel button of the notice delete dialog: it only dismisses the dialog and leaves the stored
 * and shown notices as they are.
 */
package com.weltalor.activity.msg;

import android.content.DialogInterface;

class NoticeDeleteCancelListener implements DialogInterface.OnClickListener {
	final NoticeListFragment fragment;

	NoticeDeleteCancelListener(NoticeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Starts the notice form's upload-and-send chain through the activity when the confirm dialog
 * reports OK; the request code is ignored.
 */
package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed notice form: uploading and sending start.
 */
class SubmitConfirmListener implements DlgOkCancel.OnOkCancelListener {
	final NbCreateActivity outer;

	SubmitConfirmListener(NbCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.submit();
	}
}

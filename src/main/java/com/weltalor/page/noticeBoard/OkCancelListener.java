package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed notice form: uploading and sending start.
 */
class OkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final NbCreateActivity outer;

	OkCancelListener(NbCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.submit();
	}
}

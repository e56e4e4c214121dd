package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed publishing of the second-hand post: the form is locked while the picked images go up
 * and the post is sent.
 */
class ConfirmPostListener implements DlgOkCancel.OnOkListener {
	final PbSecondHandPostCreateActivity outer;

	ConfirmPostListener(PbSecondHandPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.isPosting = true;
		outer.showProgress();
		outer.uploadImagesThenPost();
	}
}

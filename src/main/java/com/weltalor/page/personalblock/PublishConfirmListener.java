package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed post form: the picked images go up first, then the post is sent.
 */
class PublishConfirmListener implements DlgOkCancel.OnOkListener {
	final PbPostCreateActivity outer;

	PublishConfirmListener(PbPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.sending = true;
		outer.postPrimaryMessage();
		outer.uploadImagesThenSubmit();
	}
}

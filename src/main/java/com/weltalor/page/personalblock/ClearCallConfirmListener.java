package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed clearing of the friends reminded by the post.
 */
class ClearCallConfirmListener implements DlgOkCancel.OnOkListener {
	final PbPostCreateActivity outer;

	ClearCallConfirmListener(PbPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.resetAtFriend();
	}
}

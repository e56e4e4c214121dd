package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed clearing of the friends reminded by the notice form: the picked friends and their
 * reminder text are dropped.
 */
class ClearCallListener implements DlgOkCancel.OnOkCancelListener {
	final NbCreateActivity create;
	final NbCreate2Activity create2;

	ClearCallListener(NbCreateActivity outer) {
		this.create = outer;
		this.create2 = null;
	}

	ClearCallListener(NbCreate2Activity outer) {
		this.create = null;
		this.create2 = outer;
	}

	@Override
	public void onOk(int requestCode) {
		if (create != null) {
			create.resetAt();
		} else {
			create2.resetAtFriend();
		}
	}
}

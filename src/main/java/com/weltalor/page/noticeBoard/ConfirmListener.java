/*
 * On confirm, shares the notice to the user's communities through the page; the request code is
 * ignored.
 */
package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed forwarding to the user's own schools.
 */
class ConfirmListener implements DlgOkCancel.OnOkCancelListener {
	final NbDetailActivity outer;

	ConfirmListener(NbDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.shareToCommunities();
	}
}

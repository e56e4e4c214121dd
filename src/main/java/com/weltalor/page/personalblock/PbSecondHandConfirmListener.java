package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed deletion of the user's second-hand post; the reply, 1335, closes the page.
 */
class PbSecondHandConfirmListener implements DlgOkCancel.OnOkCancelListener {
	final PbSecondHandDetailActivity outer;

	PbSecondHandConfirmListener(PbSecondHandDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.forumApi.deleteSecondHand("" + outer.detailInfo.getId(), null, outer.httpHelper);
	}
}

package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed deletion of the user's rent post; the reply closes the page.
 */
class PbRentDeleteListener implements DlgOkCancel.OnOkCancelListener {
	final PbRentDetailActivity outer;

	PbRentDeleteListener(PbRentDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.rentManager.deleteRent("" + outer.rentInfo.getId(), outer.httpHelper);
	}
}

package com.weltalor.adapter;

import com.weltalor.bean.PbRentInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of a rent row: code 12 dials the owner, code 14 deletes the rent post (the reply, 1329,
 * carries it back to AdapterPbRentList.onRequestResult). resultCode is the row index.
 */
class PbRentListDialogListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterPbRentList outer;

	PbRentListDialogListener(AdapterPbRentList outer) {
		this.outer = outer;
	}

	@Override
	public void onConfirmOk(int requestCode, int resultCode) {
		PbRentInfos info = outer.rentInfos.get(resultCode);
		if (requestCode == 12) {
			outer.appContext.callPhone(info.getPhone());
		} else if (requestCode == 14) {
			outer.dataManager.deleteRent("" + info.getId(), info, outer.httpHelper);
		}
	}
}

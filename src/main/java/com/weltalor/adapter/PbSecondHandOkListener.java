package com.weltalor.adapter;

import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of a second-hand row: code 12 dials the seller, code 14 deletes the entry (the reply,
 * 1335, carries it back to AdapterPbSecondHandPost.onResult). resultCode is the row index.
 */
class PbSecondHandOkListener implements DlgOkCancel.OnOkListener {
	final AdapterPbSecondHandPost outer;

	PbSecondHandOkListener(AdapterPbSecondHandPost outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		PbSecondHandInfos info = outer.infoList.get(resultCode);
		if (requestCode == 12) {
			outer.appContext.callPhone(info.getPhone());
		} else if (requestCode == 14) {
			outer.sessionManager.deleteSecondHand("" + info.getId(), info, outer.httpHelper);
		}
	}
}

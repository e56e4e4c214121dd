package com.weltalor.adapter;

import com.weltalor.bean.BbsInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed delete (code 14) of the row given as resultCode; the reply, 1335, reaches
 * AdapterOrgBbsList.onResult.
 */
class DeleteBbsDlgListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterOrgBbsList outer;

	DeleteBbsDlgListener(AdapterOrgBbsList outer) {
		this.outer = outer;
	}

	@Override
	public void onConfirmOk(int requestCode, int resultCode) {
		if (requestCode == 14) {
			BbsInfos bbs = outer.bbsList.get(resultCode);
			outer.dataManager.deletePost("" + bbs.getId(), outer.httpHelper);
		}
	}
}

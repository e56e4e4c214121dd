package com.weltalor.page.noticeBoard;

import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed approval of the chosen sign-ups (their ids, comma separated, are the payload): the
 * request carries them back so the reply (1441) can mark them passed (status 1).
 */
class PassConfirmListener implements DlgOkCancel.OnOkCancelListener {
	final NbHandleSignInActivity outer;

	PassConfirmListener(NbHandleSignInActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		IntentMsgInfos info = new IntentMsgInfos();
		info.setPassStr((String) payload);
		info.setPassId("0");
		info.setPassInt(1);
		outer.dataService.handleSignIns(outer.passId, (String) payload, "1", "", info, outer.httpHelper);
	}
}

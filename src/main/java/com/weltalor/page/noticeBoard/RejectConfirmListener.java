package com.weltalor.page.noticeBoard;

import android.text.TextUtils;

import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * Rejection of the chosen sign-ups with the reason typed (the dialog's hint when left empty);
 * the reply (1441) takes them off the list.
 */
class RejectConfirmListener implements DlgSendMsg.OnSendMsgExtraListener {
	final NbHandleSignInActivity outer;

	RejectConfirmListener(NbHandleSignInActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		String reason = TextUtils.isEmpty(msg) ? outer.rejectMsgDialog.editText.getHint().toString() : msg;
		IntentMsgInfos info = new IntentMsgInfos();
		info.setPassStr((String) extra);
		info.setPassId("1");
		info.setPassInt(-1);
		outer.dataService.handleSignIns(outer.passId, (String) extra, "-1", reason, info, outer.httpHelper);
	}
}

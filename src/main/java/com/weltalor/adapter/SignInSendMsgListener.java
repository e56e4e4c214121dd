package com.weltalor.adapter;

import com.weltalor.bean.SignVoInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * A rejection reason sent for a sign-up (the extra): the reason is kept on the sign-up and it is
 * handed on as row action 1 (reject), which the page turns into its request.
 */
class SignInSendMsgListener implements DlgSendMsg.OnSendMsgExtraListener {
	final AdapterNbHandleSignIn outer;

	SignInSendMsgListener(AdapterNbHandleSignIn outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		if (extra instanceof SignVoInfos) {
			SignVoInfos sign = (SignVoInfos) extra;
			sign.setRefuseSmark(msg);
			outer.onAction(1, sign);
		}
	}
}

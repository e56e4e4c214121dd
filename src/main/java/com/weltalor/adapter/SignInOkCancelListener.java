package com.weltalor.adapter;

import com.weltalor.bean.SignVoInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed approval of a sign-up (the payload): handed on as row action 0 (pass), which the
 * page turns into its request.
 */
class SignInOkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterNbHandleSignIn outer;

	SignInOkCancelListener(AdapterNbHandleSignIn outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (payload instanceof SignVoInfos) {
			outer.onAction(0, (SignVoInfos) payload);
		}
	}
}

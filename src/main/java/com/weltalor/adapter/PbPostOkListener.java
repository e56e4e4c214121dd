package com.weltalor.adapter;

import com.weltalor.bean.PbInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of a post row: code 12 dials the post's phone, code 14 deletes the post (the reply,
 * 1335, carries the post back to AdapterPbPost.onResult). resultCode is the row index.
 */
class PbPostOkListener implements DlgOkCancel.OnOkListener {
	final AdapterPbPost outer;

	PbPostOkListener(AdapterPbPost outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		PbInfos info = outer.infoList.get(resultCode);
		if (requestCode == 12) {
			outer.appContext.callPhone(info.getPhone());
		} else if (requestCode == 14) {
			outer.sessionManager.deletePost("" + info.getId(), info, outer.httpHelper);
		}
	}
}

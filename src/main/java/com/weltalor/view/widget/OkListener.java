package com.weltalor.view.widget;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmation of WgBbsUserAuth's dialog: request 1 revokes the member's admin role, request 2
 * grants it. The reply comes back to the item's onResult.
 */
class OkListener implements DlgOkCancel.OnOkListener {
	private final WgBbsUserAuth view;

	OkListener(WgBbsUserAuth view) {
		this.view = view;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		view.authCache.updateBbsUserAuth(view.bbsId, view.userInfos, requestCode == 2, view.httpHelper);
	}
}

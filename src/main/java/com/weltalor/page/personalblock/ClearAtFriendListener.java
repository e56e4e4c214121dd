package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed clearing of the friends reminded by the second-hand post.
 */
class ClearAtFriendListener implements DlgOkCancel.OnOkListener {
	final PbSecondHandPostCreateActivity outer;

	ClearAtFriendListener(PbSecondHandPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.resetAtFriend();
	}
}

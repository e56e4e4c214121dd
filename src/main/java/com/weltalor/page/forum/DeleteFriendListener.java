/*
 * Passes the OK button of a confirmation dialog to NameCardActivity.deleteFriend and ignores both
 * the request code and the result code.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 确认删除好友。
 */
public class DeleteFriendListener implements DlgOkCancel.OnOkListener {
	private final NameCardActivity page;

	public DeleteFriendListener(NameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		page.deleteFriend();
	}
}

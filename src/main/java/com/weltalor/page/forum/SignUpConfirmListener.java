/*
 * When the sign-up dialog is accepted, submits the current forum's promotion id together with the
 * name, address and remark fields' text. requestCode, resultCode and payload are not used.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 确认报名：提交姓名、联系方式和备注。
 */
public class SignUpConfirmListener implements DlgOkCancel.OnAcceptListener {
	private final ForumSignUpActivity page;

	public SignUpConfirmListener(ForumSignUpActivity page) {
		this.page = page;
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object payload) {
		page.requestManager.signUp(page.currentForum.getPromotionInfos().getId(), page.nameInput.getWkText(),
				page.addressInput.getWkText(), page.remarkInput.getWkText(), page.httpHelper);
	}
}

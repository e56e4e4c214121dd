package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 编辑资料页确认保存：提交资料。
 */
public class ConfirmListener implements DlgOkCancel.OnOkListener {
	private final EditNameCardActivity page;

	public ConfirmListener(EditNameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		page.submitInfo();
	}
}

/*
 * Reloads the app QR code whenever the confirm dialog's OK is pressed, whatever the request or
 * result code.
 */
package com.weltalor.page.setting;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 应用二维码页的确认框：确认后重新获取二维码。
 */
public class DialogClickListener implements DlgOkCancel.OnOkListener {
	private final WkxyAppQrCodeActivity page;

	public DialogClickListener(WkxyAppQrCodeActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		page.loadQrCode(page);
	}
}

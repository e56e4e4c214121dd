/*
 * Opens a scanned result as an in-app web page when OK is pressed.
 */
package com.weltalor.page.setting;

import com.weltalor.global.ToastUtil;

/**
 * 扫描结果确认：结果是网址时在应用内打开，否则提示无法识别。
 */
public class ScanResultListener implements com.weltalor.view.popup.DlgOkCancel.OnOkListener {
	private final SettingActivity page;

	public ScanResultListener(SettingActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		// A null result is treated as empty text, and surrounding whitespace is trimmed.
		String result = page.scanResult == null ? "" : page.scanResult.trim();
		// The prefix match is case-sensitive, so only lower-case http or https schemes open.
		if (result.startsWith("http://") || result.startsWith("https://")) {
			page.appContext.openWebPage(result, "扫描结果");
		} else {
			ToastUtil.show(page, "无法识别的二维码");
		}
	}
}

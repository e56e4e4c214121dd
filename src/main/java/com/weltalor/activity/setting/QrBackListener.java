package com.weltalor.activity.setting;

import com.weltalor.global.BaseActivity;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button of a QR code page closes it.
 */
class QrBackListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final BaseActivity activity;

	QrBackListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		}
	}
}

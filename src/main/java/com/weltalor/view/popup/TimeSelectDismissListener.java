package com.weltalor.view.popup;

import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * When DlgTimeSelect closes, its picker view is taken off the closed window, so the next show can
 * place it again.
 */
class TimeSelectDismissListener implements DialogInterface.OnDismissListener {
	private final DlgTimeSelect dlg;

	TimeSelectDismissListener(DlgTimeSelect dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dlg.contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) dlg.contentView.getParent()).removeView(dlg.contentView);
		}
	}
}

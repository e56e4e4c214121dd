package com.weltalor.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * When DlgCreateTeam closes, its name box is emptied for the next group and the keyboard goes
 * away with it.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final DlgCreateTeam dlg;

	DialogDismissListener(DlgCreateTeam dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dlg.inputBox.setText("");
		InputMethodManager imm = (InputMethodManager) dlg.inputBox.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dlg.inputBox.getWindowToken(), 0);
	}
}

/*
 * Handles a ChoiceDialog choice on the reply push screen: index 1 closes the screen, and every
 * other index is ignored.
 */
package com.weltalor.activity.msg;

import chat.expression.widget.ChoiceDialog;

class ReplyPushDialogListener implements ChoiceDialog.OnChoiceListener {
	final ReplyPushListActivity activity;

	ReplyPushDialogListener(ReplyPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int index) {
		if (index == 1) {
			activity.goBack();
		}
	}
}

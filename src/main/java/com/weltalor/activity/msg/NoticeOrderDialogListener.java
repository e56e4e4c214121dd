/*
 * Handles a ChoiceDialog choice on the order exchange screen: index 1 closes the screen, and every
 * other index is ignored.
 */
package com.weltalor.activity.msg;

import chat.expression.widget.ChoiceDialog;

class NoticeOrderDialogListener implements ChoiceDialog.OnChoiceListener {
	final NoticeOrderExchangeActivity activity;

	NoticeOrderDialogListener(NoticeOrderExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int index) {
		if (index == 1) {
			activity.goBack();
		}
	}
}

/*
 * Handles a ChoiceDialog choice on the attention notice screen: index 1 closes the screen, and
 * every other index is ignored.
 */
package com.weltalor.activity.msg;

import chat.expression.widget.ChoiceDialog;

class NoticeAttentionDialogListener implements ChoiceDialog.OnChoiceListener {
	final NoticeAttentionMoreActivity activity;

	NoticeAttentionDialogListener(NoticeAttentionMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int index) {
		if (index == 1) {
			activity.goBack();
		}
	}
}

/*
 * For choice index 1, hides the soft keyboard tied to the action bar and then leaves the search
 * screen; other indexes are ignored.
 */
package com.weltalor.activity.msg;

import chat.expression.widget.ChoiceDialog;

class SearchGroupDialogListener implements ChoiceDialog.OnChoiceListener {
	final SearchMyGroupActivity activity;

	SearchGroupDialogListener(SearchMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int index) {
		if (index == 1) {
			activity.HideKeyboard(activity.actionBar);
			activity.goBack();
		}
	}
}

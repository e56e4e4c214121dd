/*
 * Handles the income screen's action bar: button id 1 closes the activity, and any other id is
 * ignored.
 */
package com.weltalor.activity.personal;

import chat.expression.widget.WgActionBarBase;

class IncomeActivityActionListener implements WgActionBarBase.OnWgActionBarBaseListener {

	private final IncomeActivity owner;


	IncomeActivityActionListener(IncomeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionBarClick(int ImageId) {
		switch (ImageId) {
		case 1:
			owner.closeActivity();
			break;
		default:
			break;
		}
	}
}

package com.weltalor.activity.login;

import chat.expression.widget.WgActionBarBase;

/**
 * The left button closes the login page without logging in.
 */
class LoginActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final LoginActivity activity;

	LoginActionBarListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.HideKeyboard(activity.accountInput);
			activity.closeActivity();
		}
	}
}

package com.weltalor.view.widget;

import android.view.View;

/**
 * When WgChatInputBlock's input box takes focus the keyboard comes up, so the expression and
 * more panels close.
 */
class InputFocusListener implements View.OnFocusChangeListener {
	private final WgChatInputBlock block;

	InputFocusListener(WgChatInputBlock block) {
		this.block = block;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			block.hideExpressionPanels();
		}
	}
}

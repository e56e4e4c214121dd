package com.weltalor.view.widget;

import android.view.View;

/**
 * Opens WgChatInputBlock's expression panel, once the keyboard has had time to close; the more
 * block stays closed.
 */
class ExpressionShowTask implements Runnable {
	private final WgChatInputBlock block;

	ExpressionShowTask(WgChatInputBlock block) {
		this.block = block;
	}

	@Override
	public void run() {
		block.moreBlock.setVisibility(View.GONE);
		block.expressionPanel.setVisibility(View.VISIBLE);
	}
}

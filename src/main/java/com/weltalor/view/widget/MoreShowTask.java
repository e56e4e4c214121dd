package com.weltalor.view.widget;

import android.view.View;

/**
 * Opens WgChatInputBlock's more block, once the keyboard has had time to close; the expression
 * panel stays closed.
 */
class MoreShowTask implements Runnable {
	private final WgChatInputBlock block;

	MoreShowTask(WgChatInputBlock block) {
		this.block = block;
	}

	@Override
	public void run() {
		block.expressionPanel.setVisibility(View.GONE);
		block.moreBlock.setVisibility(View.VISIBLE);
	}
}

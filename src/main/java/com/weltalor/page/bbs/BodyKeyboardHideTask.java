package com.weltalor.page.bbs;

/**
 * Hides the keyboard a second time after a tap on the body, once the tapped view has taken
 * focus.
 */
class BodyKeyboardHideTask implements Runnable {
	final OrgBbsMainlPageActivity outer;

	BodyKeyboardHideTask(OrgBbsMainlPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.HideKeyboard(outer.replyInputBar.inputEditText);
	}
}

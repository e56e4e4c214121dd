package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.ActionMenuPopup;

/**
 * Filter menu of the sign-up review: 0 the sign-ups kept on the phone for review (type 100), then
 * the server's pending (1), passed (2) and rejected (3) ones, each from page 1.
 */
class PopupMenuListener implements ActionMenuPopup.PopupListener {
	final NbHandleSignInActivity outer;

	PopupMenuListener(NbHandleSignInActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		outer.position = position == 0 ? 100 : position;
		outer.signInPage.loadPage(outer.position, 1);
		outer.showPosition();
	}
}

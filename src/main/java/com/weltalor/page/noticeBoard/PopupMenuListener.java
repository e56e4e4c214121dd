package com.weltalor.page.noticeBoard;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.view.popup.ActionMorePopup;

/**
 * Filter menu of the sign-up review: 0 the sign-ups kept on the phone for review (type 100), then
 * the server's pending (1), passed (2) and rejected (3) ones, each from page 1.
 */
class PopupMenuListener implements ActionMorePopup.OnItemClickListener {
	final NbHandleSignInActivity outer;

	PopupMenuListener(NbHandleSignInActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(PopupWindow pop, View view, int position) {
		pop.dismiss();
		outer.signInPage.loadPage(position == 0 ? 100 : position, 1);
	}
}

package com.weltalor.page.merchant;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.view.popup.ActionMorePopup;

/**
 * More menu of the merchant list: the first entry opens the application to open a shop, the
 * other only closes the menu.
 */
class MctListMenuListener implements ActionMorePopup.OnItemClickListener {
	final MctListActivity outer;

	MctListMenuListener(MctListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(PopupWindow pop, View view, int position) {
		pop.dismiss();
		if (position == 0) {
			outer.openPage(MctApplyInActivity.class);
		}
	}
}

package com.weltalor.page.WkCard;

import com.weltalor.page.contact.ManagerListActivity;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More popup of the card list: 0 opens the card page, whose apply button shows how an application
 * stands; 1 opens the campus managers to contact.
 */
class WkCardMoreMenuListener implements ActionMenuPopup.PopupListener {
	final WkCardListActivity outer;

	WkCardMoreMenuListener(WkCardListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			outer.openPage(WkCardDetailActivity.class);
		} else if (position == 1) {
			outer.openPage(ManagerListActivity.class);
		}
	}
}

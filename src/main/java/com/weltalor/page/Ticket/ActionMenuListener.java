package com.weltalor.page.Ticket;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.ManagerListActivity;
import com.weltalor.view.popup.ActionMorePopup;

/**
 * More popup of the ticket list: 0 opens the user's orders, 1 the managers of the ticket module
 * (15017, as on the booking result screen) to contact.
 */
class ActionMenuListener implements ActionMorePopup.OnItemClickListener {
	final TicketsListActivity outer;

	ActionMenuListener(TicketsListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(PopupWindow pop, View view, int position) {
		pop.dismiss();
		if (position == 0) {
			outer.openPage(TicketsMyListActivity.class);
		} else if (position == 1) {
			outer.openPageWithExtra(ManagerListActivity.class, AppConstants.KEY_TICKET_MANAGER, 15017);
		}
	}
}

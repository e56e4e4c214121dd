package com.weltalor.page.Ticket;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.ManagerListActivity;
import com.weltalor.view.popup.ActionMorePopup;

/**
 * More popup of the user's ticket orders: its one entry opens the ticket managers to contact.
 */
class MyActionMenuListener implements ActionMorePopup.OnItemClickListener {
	final TicketsMyListActivity outer;

	MyActionMenuListener(TicketsMyListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(PopupWindow pop, View view, int position) {
		pop.dismiss();
		if (position == 0) {
			outer.openPageWithExtra(ManagerListActivity.class, AppConstants.KEY_TICKET_MANAGER, 15017);
		}
	}
}

/*
 * Handles the confirm step of a booking dialog: when the payload is a booked ticket, the bookings
 * adapter opens that booking's detail page and passes the booking as the extra.
 */
package com.weltalor.adapter;

import com.weltalor.bean.TicketBookedInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.Ticket.TicketBookDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm on one of the user's bookings (the payload): opens that booking's detail.
 */
class MyBookDialogOkListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterTicketsMyBookList outer;

	MyBookDialogOkListener(AdapterTicketsMyBookList outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		// Any other payload, null included, does nothing.
		if (payload instanceof TicketBookedInfos) {
			outer.launchActivity(TicketBookDetailActivity.class, AppConstants.EXTRA_DATA, payload);
		}
	}
}

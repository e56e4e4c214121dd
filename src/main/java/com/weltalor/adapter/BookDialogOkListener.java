package com.weltalor.adapter;

import com.weltalor.bean.TicketInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.Ticket.TicketBookActivity;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed booking of a ticket (the payload): opens the booking page for it.
 */
class BookDialogOkListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterTicketsBookList outer;

	BookDialogOkListener(AdapterTicketsBookList outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (payload instanceof TicketInfos) {
			outer.launchActivity(TicketBookActivity.class, AppConstants.EXTRA_DATA, payload);
		}
	}
}

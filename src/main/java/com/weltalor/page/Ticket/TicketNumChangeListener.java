package com.weltalor.page.Ticket;

import com.weltalor.bean.TicketBookInfos;
import com.weltalor.view.widget.WgItemTicketBook;

/**
 * Keeps the booking screen's running totals: each +1 or -1 from a row adds or takes off one ticket
 * at the price charged for it (the discount price when above 0).
 */
class TicketNumChangeListener implements WgItemTicketBook.OnTicketNumChangeListener {
	final TicketBookActivity outer;

	TicketNumChangeListener(TicketBookActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onNumChanged(int n, TicketBookInfos infos) {
		int price = infos.getDiscountPrice() > 0 ? infos.getDiscountPrice() : infos.getPrice();
		outer.selectedCount += n;
		outer.totalPrice += n * price;
		outer.showTotalNum(outer.selectedCount);
		outer.showTotalPrice(outer.totalPrice);
	}
}

package com.weltalor.page.merchant;

import com.weltalor.bean.Order;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirms from the order lists, with the order as payload: 322 cancels it, 323 marks it
 * finished (a booking is confirmed as done, any other order moves to the finished state), as on
 * the order detail page.
 */
class OrderCenterOkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final MctOrderCenterActivity outer;

	OrderCenterOkCancelListener(MctOrderCenterActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (!(payload instanceof Order)) {
			return;
		}
		Order order = (Order) payload;
		if (requestCode == 322) {
			outer.dataManager.cancelOrder(order.getId(), outer.httpHelper);
		} else if (requestCode == 323) {
			if (order.getType() == Order.ORDER_TYPE_BOOK) {
				outer.dataManager.U_confirmFinish(order.getId(), order.getType(), outer.httpHelper);
			} else {
				outer.dataManager.updateOrderState(order.getId(), order.getType(), Order.ORDER_BOOK_FINISH, outer.httpHelper);
			}
		}
	}
}

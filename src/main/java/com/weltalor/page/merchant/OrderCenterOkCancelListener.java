package com.weltalor.page.merchant;

import com.weltalor.bean.Order;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirms from the order center: 123 cancels the order handed with it and 124 finishes it (the
 * answers come back as 123 and 1249 with the order); 125 deletes the checked orders of the
 * finished list.
 */
class OrderCenterOkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final MctOrderCenterActivity outer;

	OrderCenterOkCancelListener(MctOrderCenterActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (requestCode == 125) {
			outer.finishedList.deleteChecked();
			return;
		}
		if (!(payload instanceof Order)) {
			return;
		}
		Order order = (Order) payload;
		if (requestCode == 123) {
			outer.dataManager.cancelOrder(order, outer.httpHelper);
		} else if (requestCode == 124) {
			outer.dataManager.finishOrder(order, outer.httpHelper);
		}
	}
}

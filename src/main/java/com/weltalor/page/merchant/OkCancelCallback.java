package com.weltalor.page.merchant;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirms of the shop page: requestCleanCart empties the cart, requestCollect collects the shop
 * or, when it is collected, removes it (the replies, 1247 and 8, update the page).
 */
class OkCancelCallback implements DlgOkCancel.OnOkCancelListener {
	final MctMainPageActivity outer;

	OkCancelCallback(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		if (requestCode == outer.requestCleanCart) {
			outer.appGlobal.cartBar.clearCart();
			outer.cart.setCurrentStatu(-1);
			outer.hideCart();
		} else if (requestCode == outer.requestCollect) {
			if (outer.collected) {
				outer.merchantManager.uncollectMerchant(outer.merchant.getId() + "", outer.httpHelper);
			} else {
				outer.merchantManager.collectMerchant(outer.merchant.getId() + "", outer.httpHelper);
			}
		}
	}
}

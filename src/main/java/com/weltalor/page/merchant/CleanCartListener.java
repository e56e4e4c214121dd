package com.weltalor.page.merchant;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed emptying of the cart: the shared cart bar is cleared, the cart forgets its service
 * type and slides away.
 */
class CleanCartListener implements DlgOkCancel.OnOkCancelListener {
	final MctAllGoodsActivity outer;

	CleanCartListener(MctAllGoodsActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		outer.appGlobal.cartBar.clearCart();
		outer.cart.setCurrentStatu(-1);
		outer.hideCart();
	}
}

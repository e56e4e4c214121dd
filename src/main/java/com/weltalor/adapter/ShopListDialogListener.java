package com.weltalor.adapter;

import com.weltalor.bean.Merchant;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed call of a merchant: the row hands its merchant over as the payload; without one the
 * merchant at selectedIndex is called.
 */
class ShopListDialogListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterShopList outer;

	ShopListDialogListener(AdapterShopList outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		Merchant merchant = payload instanceof Merchant ? (Merchant) payload
				: outer.merchants.get(outer.selectedIndex);
		outer.appContext.callPhone(merchant.getPhone());
	}
}

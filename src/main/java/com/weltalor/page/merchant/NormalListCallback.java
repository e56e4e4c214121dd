/*
 * Stores the shop's merchant id on appGlobal before placing the call through it.
 */
package com.weltalor.page.merchant;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * A number picked from the shop's phone list is called.
 */
class NormalListCallback implements DlgNormalListView.OnNormalListItemClickListener {
	final MctMainPageActivity outer;

	NormalListCallback(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(int action, int selected) {
		// A pick outside the phone list, including a negative index, does nothing.
		if (selected >= 0 && selected < outer.merchant.getMctPhoneList().size()) {
			outer.appGlobal.setCallMerchantId(outer.merchant.getId());
			outer.appGlobal.callPhone(outer.merchant.getMctPhoneList().get(selected));
		}
	}
}

package com.weltalor.page.merchant;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * A number picked from the merchant's phone list is called, as a single number is on the detail
 * page.
 */
class MctPhoneItemListener implements DlgNormalListView.OnNormalListItemClickListener {
	final MctDetailActivity outer;

	MctPhoneItemListener(MctDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(int action, int selected) {
		if (selected >= 0 && selected < outer.merchant.getMctPhoneList().size()) {
			outer.appContext.setCallMerchantId(outer.merchant.getId());
			outer.appContext.callPhone(outer.merchant.getMctPhoneList().get(selected));
		}
	}
}

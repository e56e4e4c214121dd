package com.weltalor.page.merchant;

import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.view.popup.DlgDoubleItem;

/**
 * Contact choices of the shop page: the left item opens a chat with the merchant, the right one
 * calls its service phone.
 */
class DoubleItemCallback implements DlgDoubleItem.OnDoubleItemListener {
	final MctMainPageActivity outer;

	DoubleItemCallback(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onLeftTvClick() {
		outer.openPageWithExtra(WkChatActivity.class, AppConstants.KEY_MERCHANT_CHAT, outer.merchant);
	}

	@Override
	public void onRightTvClick() {
		outer.appGlobal.setCallMerchantId(outer.merchant.getId());
		outer.appGlobal.callPhone(outer.merchant.getBusiness_tel());
	}
}

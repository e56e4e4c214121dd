package com.weltalor.page.merchant;

import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.view.popup.DlgDoubleItem;

/**
 * Contact choices for the merchant of the goods list: the left item opens a chat with the
 * merchant, the right one calls its service phone.
 */
class ContactListener implements DlgDoubleItem.OnDoubleItemListener {
	final MctAllGoodsActivity outer;

	ContactListener(MctAllGoodsActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onLeftTvClick() {
		outer.openPageWithExtra(WkChatActivity.class, AppConstants.KEY_MERCHANT_CHAT, outer.args.merchant);
	}

	@Override
	public void onRightTvClick() {
		outer.appGlobal.setCallMerchantId(outer.args.merchant.getId());
		outer.appGlobal.callPhone(outer.args.merchant.getBusiness_tel());
	}
}

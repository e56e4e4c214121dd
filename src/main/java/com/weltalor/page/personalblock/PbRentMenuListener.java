package com.weltalor.page.personalblock;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMorePopup;

/**
 * More menu of a rent post: the replies to it, and for other users also collecting it or taking
 * it out of the collection (the replies 1338 and 1339 update the menu).
 */
class PbRentMenuListener implements ActionMorePopup.OnItemClickListener {
	final PbRentDetailActivity outer;

	PbRentMenuListener(PbRentDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(PopupWindow pop, View view, int position) {
		pop.dismiss();
		if (position == 0) {
			outer.openPageWithExtra(PbRentReplyListActivity.class, AppConstants.INTENT_PB_RENT_REPLY_LIST, outer.rentInfo);
		} else if (position == 1 && !outer.isOwner) {
			if (outer.rentInfo.isCollected()) {
				outer.rentManager.cancelCollect("" + outer.rentInfo.getId(), outer.httpHelper);
			} else {
				outer.rentManager.collect("" + outer.rentInfo.getId(), outer.httpHelper);
			}
		}
	}
}

package com.weltalor.page.personalblock;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of a second-hand post: 0 its replies, 1 collecting it or taking it out of the
 * collection (the replies 1338 and 1339 update the menu), 2 (the owner's only) deleting it after a
 * confirm.
 */
class PbSecondHandMenuListener implements ActionMenuPopup.PopupListener {
	final PbSecondHandDetailActivity outer;

	PbSecondHandMenuListener(PbSecondHandDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			outer.openPageWithExtra(PbSecondHandReplyListActivity.class, AppConstants.KEY_PB_SECOND_HAND_REPLY_LIST, outer.detailInfo);
		} else if (position == 1) {
			if (outer.detailInfo.isCollected()) {
				outer.forumApi.cancelCollectSecondHand("" + outer.detailInfo.getId(), outer.httpHelper);
			} else {
				outer.forumApi.collectSecondHand("" + outer.detailInfo.getId(), outer.httpHelper);
			}
		} else if (position == 2) {
			outer.confirmDialog.showWithThemes(outer.colorScheme, "确定删除该帖子吗？", 0, 0);
		}
	}
}

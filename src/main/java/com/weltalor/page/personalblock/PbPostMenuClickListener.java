package com.weltalor.page.personalblock;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of a post: the replies to it, and for other users also collecting it or taking it
 * out of the collection (the replies 1338 and 1339 update the menu).
 */
class PbPostMenuClickListener implements ActionMenuPopup.PopupListener {
	final PbPostDetailActivity outer;

	PbPostMenuClickListener(PbPostDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			outer.openPageWithExtra(PbReplyListActivity.class, AppConstants.EXTRA_DATA, outer.postInfo);
		} else if (position == 1 && !outer.isOwner) {
			if (outer.postInfo.isCollected()) {
				outer.postApi.cancelCollectPost("" + outer.postInfo.getId(), outer.httpHelper);
			} else {
				outer.postApi.collectPost("" + outer.postInfo.getId(), outer.httpHelper);
			}
		}
	}
}

package com.weltalor.page.bbs;

import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.noticeBoard.NbCreateActivity;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * The main page's menu for a circle's creator or manager: the first item writes a post in the
 * circle, the second a notice.
 */
class ActionItemListener implements ActionMenuPopup.PopupListener {
	final OrgBbsMainlPageActivity outer;

	ActionItemListener(OrgBbsMainlPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			outer.openPageWithExtra(CreateForumPostActivity.class, AppConstants.EXTRA_CREATE_POST,
					outer.bbsInfo);
		} else {
			outer.openPage(NbCreateActivity.class);
		}
	}
}

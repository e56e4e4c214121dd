package com.weltalor.page.noticeBoard;

import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the notice: its author also has the sign-up review first; then everyone sees the
 * sign-ups, the comments, and forwarding.
 */
class MoreMenuListener implements ActionMenuPopup.PopupListener {
	final NbDetailActivity outer;

	MoreMenuListener(NbDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		boolean owner = outer.nbInfos.getCreateUserName().equals(outer.user.getUserId());
		int item = owner ? position : position + 1;
		if (item == 0) {
			// The review screen starts on the sign-ups kept for review (100) of this notice.
			IntentMsgInfos infos = new IntentMsgInfos();
			infos.setPosition(100);
			infos.setPassId(outer.nbInfos.getId() + "");
			outer.startActivityWithData(NbHandleSignInActivity.class, AppConstants.DATA_KEY_COMMON, infos);
		} else if (item == 1) {
			outer.startActivityWithData(NbCheckSignedListActivity.class, AppConstants.DATA_KEY_COMMON, outer.nbInfos);
		} else if (item == 2) {
			outer.startActivityWithData(NbCheckCommentListActivity.class, AppConstants.DATA_KEY_COMMON, outer.nbInfos);
		} else if (item == 3) {
			outer.showForwardDialog();
		}
	}
}

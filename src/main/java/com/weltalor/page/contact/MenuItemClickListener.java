package com.weltalor.page.contact;

import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the chat: 0 the other user's name card (in an anonymous chat: send my own card),
 * 1 clear the conversation after a confirm, 2 pick a picture as background, 3 back to the plain
 * background.
 */
class MenuItemClickListener implements ActionMenuPopup.PopupListener {
	final WkChatActivity outer;

	MenuItemClickListener(WkChatActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int index, int id) {
		if (index == 0) {
			if (outer.chatUser == null) {
				return;
			}
			if (outer.msgCt == 5) {
				outer.msgBuilder.sendNameCard(outer.msgCt, outer.chatUser.getUserId(), outer.user, outer.chatUser,
						outer.httpHelper);
			} else {
				outer.openPageWithExtra(NameCardActivity.class, AppConstants.KEY_USER, outer.chatUser);
			}
		} else if (index == 1) {
			outer.okCancelDlg.showWithThemes(outer.colorScheme, "确定清空聊天记录？", 1, 0);
		} else if (index == 2) {
			outer.startGalleryPick(1, 1, outer.requestCodeBackground);
		} else if (index == 3) {
			// An empty path is how onTextAction puts the plain background back.
			outer.onTextAction("", outer.requestCodeBackground);
		}
	}
}

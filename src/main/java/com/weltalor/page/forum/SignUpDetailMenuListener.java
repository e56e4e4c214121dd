/*
 * Handles the sign-up detail menu. Only position 0 acts: it opens SignedListActivity with the
 * page's forumInfos under KEY_FORUM. Other positions and the id are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * 报名详情页的菜单："查看报名"打开报名名单。
 */
public class SignUpDetailMenuListener implements ActionMenuPopup.PopupListener {
	private final ForumSignUpDetailActivity page;

	public SignUpDetailMenuListener(ForumSignUpDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			page.openPageWithExtra(SignedListActivity.class, AppConstants.KEY_FORUM, page.forumInfos);
		}
	}
}

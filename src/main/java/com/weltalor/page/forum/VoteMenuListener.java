/*
 * Handles the vote page menu. Only position 0 acts: it opens SignedListActivity with the page's
 * forumInfos under KEY_FORUM. Other positions are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * 投票页的菜单："查看投票"打开参与名单。
 */
public class VoteMenuListener implements ActionMenuPopup.PopupListener {
	private final ForumVoteActivity page;

	public VoteMenuListener(ForumVoteActivity page) {
		this.page = page;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position == 0) {
			page.openPageWithExtra(SignedListActivity.class, AppConstants.KEY_FORUM, page.forumInfos);
		}
	}
}

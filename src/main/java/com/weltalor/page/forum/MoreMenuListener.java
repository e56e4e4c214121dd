/*
 * Runs the action whose label matches the chosen entry in page.menuItems. It opens the profile
 * editor or album manager, moves the user between groups, edits the remark, or changes the user's
 * speaking and frozen state. Out-of-range positions and unknown labels do nothing.
 */
package com.weltalor.page.forum;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * 名片页右上角菜单（菜单项随与该用户的关系变化，按文字分派）。
 */
public class MoreMenuListener implements ActionMenuPopup.PopupListener {
	private final NameCardActivity page;

	public MoreMenuListener(NameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position < 0 || position >= page.menuItems.size()) {
			return;
		}
		String item = page.menuItems.get(position);
		if ("修改资料".equals(item)) {
			page.openPage(EditNameCardActivity.class);
		} else if ("管理相册".equals(item)) {
			// The album page receives the card's user as an extra, so it manages that user's
			// album.
			page.openPageWithExtra(ManageAlbumActivity.class, AppConstants.EXTRA_USER, page.getCardUser());
		} else if ("加入黑名单".equals(item)) {
			// Adding to and removing from the blacklist both go through moveToGroup; they differ
			// only in the target group id and the code passed (3234 or 8).
			page.moveToGroup(page.blacklistGroupId, 3234);
		} else if ("移出黑名单".equals(item)) {
			page.moveToGroup(page.friendGroupId, 8);
		} else if ("备注".equals(item)) {
			page.showRemarkInput();
		} else if ("禁止发言".equals(item)) {
			page.silenceUser();
		} else if ("恢复发言".equals(item)) {
			page.unsilenceUser();
		} else if ("冻结用户".equals(item)) {
			page.freezeUser();
		} else if ("解冻用户".equals(item)) {
			page.unfreezeUser();
		}
	}
}

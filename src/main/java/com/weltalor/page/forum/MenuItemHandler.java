/*
 * Runs the admin action whose label matches the chosen entry in page.menuItemList. Positions
 * outside the list and unknown labels do nothing.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.ActionMenuPopup;

/**
 * 帖子详情页的管理菜单（菜单项随用户权限变化，按文字分派）。
 */
public class MenuItemHandler implements ActionMenuPopup.PopupListener {
	private final PostDetailActivityNew page;

	public MenuItemHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position < 0 || position >= page.menuItemList.size()) {
			return;
		}
		// Because matching uses the label, reordering menuItemList needs no change here, but a
		// renamed label must be changed both where the list is built and here.
		String item = page.menuItemList.get(position);
		if ("修改可见范围".equals(item)) {
			page.showScopeDialog();
		} else if ("删除帖子".equals(item)) {
			page.confirmDelete();
		} else if ("删除回复".equals(item)) {
			page.enterDeleteMode();
		} else if ("禁止发言".equals(item)) {
			page.silenceUser();
		} else if ("恢复发言".equals(item)) {
			page.restoreUser();
		} else if ("冻结用户".equals(item)) {
			page.freezeUser();
		} else if ("解冻用户".equals(item)) {
			page.unfreezeUser();
		}
	}
}

package com.weltalor.page.personalblock;

import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the second-hand list, by label: publish, search, or show another set of posts on
 * the one page (the page types of PagePbSecondHand: 0 the city, 1 mine, 2 the user's schools,
 * 4 the collected ones).
 */
class PostListMenuListener implements ActionMenuPopup.PopupListener {
	final PbSecondHandPostListActivity outer;

	PostListMenuListener(PbSecondHandPostListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (position < 0 || position >= outer.menuItems.length) {
			return;
		}
		String label = outer.menuItems[position];
		int pageType = -1;
		if ("发布信息".equals(label)) {
			outer.openPageWithExtra(PbSecondHandPostCreateActivity.class, AppConstants.KEY_PB_SECOND_HAND_EDIT, new PbSecondHandInfos());
		} else if ("搜索信息".equals(label)) {
			outer.openPageWithExtra(PbSecondHandSearchActivity.class, AppConstants.KEY_PAGE_EXTRA, outer.pageList);
		} else if ("我的信息".equals(label)) {
			pageType = 1;
		} else if ("查看全城".equals(label)) {
			pageType = 0;
		} else if ("查看本校".equals(label)) {
			pageType = 2;
		} else if ("我的收藏".equals(label)) {
			pageType = 4;
		}
		if (pageType >= 0 && !outer.pageList.isEmpty()) {
			outer.actionBar.setTvTitle(outer.blockInfos.getBlockName() + "(" + label.replace("查看", "") + ")");
			PagePbSecondHand page = outer.pageList.get(0);
			page.clearPbInfos();
			page.setPageType(pageType);
			page.refreshData();
		}
	}
}

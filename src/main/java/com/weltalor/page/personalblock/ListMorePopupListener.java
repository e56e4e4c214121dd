package com.weltalor.page.personalblock;

import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the charter-bus list, by label: publish, search, or show another set of posts on
 * the one page (the page types of PagePbBaoChe: 0 the city, 2 the collected ones, 3 mine, 6 the
 * user's school), each from page 1.
 */
class ListMorePopupListener implements ActionMenuPopup.PopupListener {
	final PbBaoCheListActivity outer;

	ListMorePopupListener(PbBaoCheListActivity outer) {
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
			outer.openActivityWithData(PbBaoCheCreateActivity.class, AppConstants.KEY_MODIFY_BAOCHE, new PbBaoCheInfos());
		} else if ("搜索信息".equals(label)) {
			outer.openActivity(PbBaoCheSearchActivity.class);
		} else if ("我的信息".equals(label)) {
			pageType = 3;
		} else if ("查看全城".equals(label)) {
			pageType = 0;
		} else if ("查看本校".equals(label)) {
			pageType = 6;
		} else if ("我的收藏".equals(label)) {
			pageType = 2;
		}
		if (pageType >= 0 && !outer.pages.isEmpty()) {
			PagePbBaoChe page = outer.pages.get(0);
			page.clearInfos();
			page.setPageType(pageType);
			page.refresh();
		}
	}
}

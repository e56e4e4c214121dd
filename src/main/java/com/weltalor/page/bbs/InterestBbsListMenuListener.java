package com.weltalor.page.bbs;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the interest circle list: apply, four category filters (types 10000 to 10003 of
 * the page), search the loaded circles, or open the posts of followed circles.
 */
class InterestBbsListMenuListener implements ActionMenuPopup.PopupListener {
	final InterestBbsListActivity outer;

	InterestBbsListMenuListener(InterestBbsListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int index, int id) {
		if (index == 0) {
			outer.openPageWithExtra(InterestBbsCreateActivity.class, AppConstants.KEY_BBS_INFO, BbsListMenuListener.newBbs(10000));
		} else if (index >= 1 && index <= 4) {
			outer.actionBar.setTvTitle(outer.menuItems[index]);
			outer.bbsPage.setPageType(10000 + index - 1);
			outer.bbsPage.pageIndex = 1;
			outer.bbsPage.clearBbsInfos();
			outer.bbsPage.loadData();
		} else if (index == 5) {
			outer.openPageWithExtra(InterestBbsSearchActivity.class, AppConstants.EXTRA_BBS_LIST, outer.bbsPage.bbsInfosList);
		} else if (index == 6) {
			outer.openPage(MyFavorCircleActivity.class);
		}
	}
}

package com.weltalor.page.bbs;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the music circle list: apply, six category filters (types 31000 to 31005 of the
 * page), search the loaded circles, or open the posts of followed circles.
 */
class WkMusicBbsListMenuListener implements ActionMenuPopup.PopupListener {
	final WkMusicBbsListActivity outer;

	WkMusicBbsListMenuListener(WkMusicBbsListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int index, int id) {
		if (index == 0) {
			outer.openPageWithExtra(WkMusicBbsCreateActivity.class, AppConstants.KEY_BBS_INFO, BbsListMenuListener.newBbs(30000));
		} else if (index >= 1 && index <= 6) {
			outer.actionBar.setTvTitle(outer.popupItems[index]);
			outer.bbsListPage.setPageType(31000 + index - 1);
			outer.bbsListPage.pageIndex = 1;
			outer.bbsListPage.clearInfos();
			outer.bbsListPage.requestData();
		} else if (index == 7) {
			outer.openPageWithExtra(WkMusicBbsSearchActivity.class, AppConstants.EXTRA_INFOS_LIST, outer.bbsListPage.infosList);
		} else if (index == 8) {
			outer.openPage(MyFavorCircleActivity.class);
		}
	}
}

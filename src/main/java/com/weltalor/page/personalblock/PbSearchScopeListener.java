package com.weltalor.page.personalblock;

import android.content.Intent;

import com.weltalor.view.popup.ActionMenuPopup;

/**
 * Scope of the post search: everywhere (search type 8), the user's own school (5), or another
 * school picked on the area screen, whose answer sets scope 5 for it. The last searched key is
 * searched again in the new scope.
 */
class PbSearchScopeListener implements ActionMenuPopup.PopupListener {
	final PbSearchActivity outer;

	PbSearchScopeListener(PbSearchActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int index, int id) {
		if (index == 2) {
			outer.startActivityForResult(new Intent(outer, PbSelectSearchAreaActivity.class), 0);
			return;
		}
		if (index == 0) {
			outer.searchScope = 8;
		} else if (index == 1) {
			outer.searchScope = 5;
			outer.postPage.setCommId(outer.user.getCommunity_ids());
		} else {
			return;
		}
		outer.actionBar.setTvTitle(outer.searchScopeItems[index]);
		outer.postPage.resetPageNum();
		outer.postPage.loadPage(outer.searchScope);
	}
}

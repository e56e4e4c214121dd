package com.weltalor.page.noticeBoard;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * Where to forward the notice: 0 to the user's own schools, after a confirm; 1 to another
 * school, picked on the community screen.
 */
class ForwardItemListener implements DlgNormalListView.OnNormalListItemClickListener {
	final NbDetailActivity outer;

	ForwardItemListener(NbDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(int action, int selected) {
		if (selected == 0) {
			outer.confirmDialog.showWithThemes(outer.colorScheme, "确定转发到我的学校？", 0, 0);
		} else if (selected == 1) {
			outer.openCommunitySwitch();
		}
	}
}

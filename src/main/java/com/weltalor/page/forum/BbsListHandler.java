/*
 * Handles forwarding a post to a circle. The circle chosen in the dialog sets forward type 3,
 * target name and source id on the post page, then the forward input opens.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.BbsInfos;
import com.weltalor.view.popup.DlgNormalListView;

/**
 * 转发到圈子：选中圈子后输入转发评论。
 */
public class BbsListHandler implements DlgNormalListView.OnNormalListActionListener {
	private final PostDetailActivityNew page;

	public BbsListHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onItemAction(int action, int selected) {
		// Picks made before the circle list is loaded, or outside its range, are ignored.
		if (page.bbsList == null || selected < 0 || selected >= page.bbsList.size()) {
			return;
		}
		BbsInfos bbs = page.bbsList.get(selected);
		page.forwardType = 3;
		page.forwardTarget = bbs.getBbsName();
		page.forwardSourceId = bbs.getId();
		page.showForwardInput();
	}
}

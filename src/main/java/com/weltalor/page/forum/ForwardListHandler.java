/*
 * Handles a pick in the forward-target list. The selected index is stored as both the forward type
 * and the forward cart type, the source id is reset to -1, and the forward comment input opens.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * 转发目标：选中的序号即转发类型和帖子类型，然后输入转发评论。
 */
public class ForwardListHandler implements DlgNormalListView.OnNormalListActionListener {
	private final PostDetailActivityNew page;

	public ForwardListHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onItemAction(int action, int selected) {
		page.forwardType = selected;
		page.forwardCartType = selected;
		page.forwardSourceId = -1;
		page.showForwardInput();
	}
}

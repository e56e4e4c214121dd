/*
 * Uses the chosen row index directly as the post's new display scope. It stores the index in
 * cartType before sending the change with request code 1114, and the action argument is ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * 修改帖子展示范围：选中的序号即新的展示范围（结果码 1114）。
 */
public class ScopeListHandler implements DlgNormalListView.OnNormalListActionListener {
	private final PostDetailActivityNew page;

	public ScopeListHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onItemAction(int action, int selected) {
		page.cartType = selected;
		page.requestManager.changeScope(page.forumInfos.getId(), selected, 1114, page.httpHelper);
	}
}

/*
 * Runs the confirm action of the post detail dialogs. The dialog's result code picks deleting the
 * post, collecting it, or deleting the selected replies. Each request targets the current post and
 * has its own request code: 1102, 1109 and 1107.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 帖子详情页确认框：删除帖子（作者本人，结果码 1102）、收藏（1109）、删除所选回复（1107）。
 */
public class OkCancelHandler implements DlgOkCancel.OnOkListener {
	/** 与 PostDetailActivityNew 中确认框的标记相同 */
	static final int TAG_DELETE_POST = 3134;
	/**
	 * OptionHandler opens the reply delete confirmation with this value, and onOk matches it here.
	 */
	static final int TAG_DELETE_REPLIES = 3136;
	static final int TAG_COLLECT = 132;
	private final PostDetailActivityNew page;

	public OkCancelHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		// forumInfos must be set before OK is pressed, because its id is the post that every
		// request below targets.
		int forumId = page.forumInfos.getId();
		if (resultCode == TAG_DELETE_POST) {
			page.requestManager.deletePost(forumId, "", 1102, page.httpHelper);
		} else if (resultCode == TAG_COLLECT) {
			page.requestManager.collectForum(forumId, 1109, page.httpHelper);
		} else if (resultCode == TAG_DELETE_REPLIES) {
			// deleteReplyIds is either a comma-joined list from select mode in ReplyItemCallback
			// or a single id set by OptionHandler.
			page.requestManager.deleteReplies(forumId, page.deleteReplyIds, 1107, page.httpHelper);
		}
	}
}

/*
 * Routes text from the post-detail input dialog by targetId. A forward stores the text and sends
 * at once. A report or a delete-post needs non-blank text and issues a request whose result goes
 * to the page's httpHelper.
 */
package com.weltalor.page.forum;

import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 帖子详情页的输入框：举报理由（结果码 1104）、管理员删帖理由（1103）、转发评论。
 */
public class SendMsgHandler implements DlgSendMsg.OnSendMsgListener {
	static final int TAG_REPORT = 3135;
	static final int TAG_FORWARD = 3138;
	private final PostDetailActivityNew page;

	public SendMsgHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		int forumId = page.forumInfos.getId();
		// The forward case is checked before the blank test, so a forward can carry an empty
		// comment.
		if (targetId == TAG_FORWARD) {
			page.moodContent = msg == null ? "" : msg;
			page.sendForward();
			return;
		}
		// Whitespace-only input such as "  " counts as empty. A targetId that matches neither
		// branch below sends nothing, even when text is present.
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
			ToastUtil.show(page, "请输入内容");
			return;
		}
		if (targetId == TAG_REPORT) {
			page.requestManager.reportForum(forumId, msg.trim(), 1104, page.httpHelper);
		} else if (targetId == OkCancelHandler.TAG_DELETE_POST) {
			page.requestManager.deletePost(forumId, msg.trim(), 1103, page.httpHelper);
		}
	}
}

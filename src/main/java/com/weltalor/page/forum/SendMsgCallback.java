/*
 * Sends a friend request to the owner of the personal page, using the text from the send-message
 * dialog as the verification message.
 */
package com.weltalor.page.forum;

import com.weltalor.dataaccess.FriendManager;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 个人主页的验证消息：向主页的主人发送好友请求。
 */
public class SendMsgCallback implements DlgSendMsg.OnSendMsgListener {
	private final PagePersonalMainPage page;

	public SendMsgCallback(PagePersonalMainPage page) {
		this.page = page;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		// Nothing is sent until the page's user has been loaded.
		if (page.pageUser == null) {
			return;
		}
		FriendManager.getInstance(page.getContext()).addFriend(page.pageUser.getUserId(), msg == null ? "" : msg.trim(), 9,
				page.httpHelper);
	}
}

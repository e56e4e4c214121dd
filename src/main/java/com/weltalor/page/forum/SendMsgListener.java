/*
 * Applies the name-card dialog's text after trimming it, with null turned into an empty string.
 * REQUEST_REMARK sets the remark, and any other targetId sends a friend request.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgSendMsg;

/**
 * 名片页的输入框：备注名保存到本地，验证消息随好友请求发送。
 */
public class SendMsgListener implements DlgSendMsg.OnSendMsgListener {
	private final NameCardActivity page;

	public SendMsgListener(NameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		if (targetId == NameCardActivity.REQUEST_REMARK) {
			page.setRemark(msg == null ? "" : msg.trim());
		} else {
			page.sendFriendRequest(msg == null ? "" : msg.trim());
		}
	}
}

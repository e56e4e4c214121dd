/*
 * Watches the sending of one private message and, on error, hands that message back to
 * ChatMessageManager.sendFailed; success changes nothing.
 */
package com.weltalor.logic;

import com.weltalor.bean.MsgInfo;

import io.rong.imlib.RongIMClient;

/**
 * 单聊消息的发送结果：没有发出的消息由消息管理类标为发送失败
 */
class SendResultCallback extends RongIMClient.SendMessageCallback {
	private final ChatMessageManager cmm;
	private final MsgInfo msgInfo;

	SendResultCallback(ChatMessageManager cmm, MsgInfo msgInfo) {
		this.cmm = cmm;
		this.msgInfo = msgInfo;
	}

	/**
	 * A successful send needs no action here.
	 */
	@Override
	public void onSuccess(Integer messageId) {
	}

	@Override
	public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
		cmm.sendFailed(msgInfo);
	}
}

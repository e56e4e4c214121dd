/*
 * Drains ChatMessageManager's queue one message per pass. Each pass processes the head message
 * and, if more remain, schedules the next pass 500 ms later. The processing flag is cleared once
 * the queue is empty.
 */
package com.weltalor.logic;

import android.os.Handler;
import android.os.Message;

import com.weltalor.bean.MsgInfo;

class ChatMsgHandler extends Handler {

	final ChatMessageManager cmm;

	ChatMsgHandler(ChatMessageManager cmm) {
		this.cmm = cmm;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == cmm.processWhat) {
			cmm.processing = true;
			if (cmm.msgQueue.size() > 0) {
				cmm.receiveMessage(cmm.msgQueue.get(0));
				cmm.msgQueue.remove(0);
				if (cmm.msgQueue.size() == 0) {
					cmm.processing = false;
				} else {
					cmm.handler.sendEmptyMessageDelayed(cmm.processWhat, 500);
				}
			} else {
				cmm.processing = false;
			}
		}
	}
}

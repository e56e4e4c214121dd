/*
 * Dispatches private chat events by ID to the fragment: text and voice sends, a list refresh
 * delayed by 300 ms, input panel options and incoming messages. Image options 0 and 1 call
 * pickImage with different first arguments, and the emoji option sends the name at that position
 * as text.
 */
package com.weltalor.activity.chat;

import com.weltalor.bean.MsgInfo;

import wk.expression.data.EmojiData;
import wk.frame.app.AppEventListener;
import wk.handleimg.tusdk.TuSdkHelper;

class PrivateChatCallback implements AppEventListener {
	final PrivateChatFragment fragment;

	PrivateChatCallback(PrivateChatFragment act) {
		fragment = act;
	}

	@Override
	public void onEvent(int eid, Object[] objs) {
		if (eid == 100) { // 发送文字
			fragment.sendTextMessage((String) objs[0]);
		} else if (eid == 102) { // 发送语音
			fragment.sendVoiceMessage((String) objs[0], (Integer) objs[1]);
		} else if (eid == 101) { // 刷新列表
			fragment.handler.sendEmptyMessageDelayed(
					fragment.refreshMsgWhat, 300);
		} else if (eid == 1234) { // 输入面板的选项
			int msgTag = (Integer) objs[0];
			int position = (Integer) objs[1];

			if (msgTag == 1992) { // 图片
				if (position == 0) {
					TuSdkHelper.getInstance(fragment.activity).pickImage(
							1, 1, 0, 0, 0);
				} else if (position == 1) {
					TuSdkHelper.getInstance(fragment.activity).pickImage(
							2, 1, 0, 0, 0);
				}
			} else if (msgTag == 1991) { // 发表情
				String emojiChar = EmojiData.emojiNames[position];
				fragment.sendTextMessage(emojiChar);
			}
		} else if (eid == 1001) { // 新消息
			MsgInfo msgInfo = (MsgInfo) objs[0];
			// Only messages whose chat partner account equals chatUser's account are kept; each is
			// given in-or-out 0 before it is added.
			if (msgInfo.getChatWithAccount().equals(
					fragment.chatUser.getAccount())) {
				msgInfo.setInOrOut(0);
				fragment.addMessage(msgInfo);
			}
		}
	}
}

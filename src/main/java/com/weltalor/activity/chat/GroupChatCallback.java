/*
 * Dispatches group chat events by ID to the fragment: text and voice sends, a delayed list
 * refresh, input panel options and incoming messages. Panel options carry a tag and a position in
 * objs. Tag 1992 picks images or opens the event and PK topic screens, and tag 1991 sends the
 * emoji name at that position as text. Incoming messages are added only when their key equals the
 * group ID as a string.
 */
package com.weltalor.activity.chat;

import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.post.CreateEventActivity;
import com.weltalor.bean.MsgInfo;

import wk.expression.data.EmojiData;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.handleimg.tusdk.TuSdkHelper;

class GroupChatCallback implements AppEventListener {
	final GroupChatFragment fragment;

	GroupChatCallback(GroupChatFragment act) {
		fragment = act;
	}

	@Override
	public void onEvent(int eid, Object[] objs) {
		if (eid == 100) { // 发送文字
			fragment.sendTextMessage((String) objs[0]);
		} else if (eid == 102) { // 发送语音
			fragment.sendVoiceMessage((String) objs[0], (Integer) objs[1]);
		} else if (eid == 101) { // 刷新列表
			// The refresh is posted to the fragment handler to run 300 ms later, not run at once.
			fragment.handler.sendEmptyMessageDelayed(
					fragment.refreshMsgWhat, 300);
		} else if (eid == 1234) { // 输入面板的选项
			int msgTag = (Integer) objs[0];
			int position = (Integer) objs[1];

			if (msgTag == 1992) {
				if (position == 0) {
					TuSdkHelper.getInstance(fragment.activity).pickImage(
							1, 1, 0, 0);
				} else if (position == 1) {
					TuSdkHelper.getInstance(fragment.activity).pickImage(
							2, 1, 0, 0);
				} else if (position == 2) {
					// Creating an event needs a user whose getIsVisitor() is 0; other users are
					// sent to LoginActivity instead.
					if (fragment.app2.getCurrentUser().getIsVisitor() == 0) {
						if (fragment.groupInfo != null) {
							Object[] objectsAct = { fragment.groupInfo };
							fragment.openActivityWithValues(
									CreateEventActivity.class,
									AppConstants.INTENT_TAG, objectsAct);
						} else {
							fragment.openActivity(CreateEventActivity.class);
						}
					} else {
						fragment.openActivity(LoginActivity.class);
					}
				} else if (position == 3) {
					if (fragment.groupInfo != null) {
						Object[] objectsPk = { fragment.groupInfo };
						fragment.openActivityWithValues(
								CreatPkTopicActivity.class,
								null, objectsPk);
					} else {
						fragment.openActivity(CreatPkTopicActivity.class);
					}
				}
			} else if (msgTag == 1991) { // 发表情
				String emojiChar = EmojiData.emojiNames[position];
				fragment.sendTextMessage(emojiChar);
			}
		} else if (eid == 1001) { // 新消息
			MsgInfo msgInfo = (MsgInfo) objs[0];
			// For example, group ID 42 matches a message whose key is "42"; messages for other
			// groups are dropped.
			if (msgInfo.getKey().equals(fragment.groupInfo.getGroupId() + "")) {
				fragment.addMessage(msgInfo);
			}
		}
	}
}

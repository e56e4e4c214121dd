/*
 * Runs the group chat screen. It shows a message list through a ChatMsgAdapter, builds outgoing
 * text, image and voice messages through ChatMessageManager, and pages in older messages from the
 * local store on pull-down. clearNeedsInit opens the group forum, joins the IM group, rebroadcasts
 * any stored notice and registers the image pick callback. initPatchManager connects one
 * GroupChatCallback to the input view, emoji page, message manager and adapter, and sets
 * currentChatAccount to the group ID; onDestroy clears that field and the chat listener.
 */
package com.weltalor.activity.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.ChatMsgAdapter;
import com.weltalor.bean.ChatVoiceInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.ChatMessageManager;
import com.weltalor.logic.HttpLogic;
import com.weltalor.view.widget.WgChatInput;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.handleimg.tusdk.TuSdkHelper;
import wk.im.ImManager;
import wk.im.SessionManager;

public class GroupChatFragment extends BaseFragment {
	@BindView(id = R.id.fm_chat_list_body)
	PullToRefreshView refreshView;
	@BindView(id = R.id.fm_chat_list)
	ListView listView;

	@BindView(id = R.id.fm_chat_list_input)
	private WgChatInput inputView;

	ChatMsgAdapter messageAdapter;

	GroupInfo groupInfo;

	int groupMsgType = 200;// type:100私聊，200群聊，999PK消息

	/**
	 * These are handler message codes: 10 redraws the list and scrolls to the last row, and 11
	 * loads the next older page.
	 */
	final int refreshMsgWhat = 10;
	final int loadMoreMsgWhat = 11;

	/**
	 * This list is shared with the adapter and LoadGroupMessagesTask; new messages are inserted at
	 * index 0 and loaded pages are appended at the end.
	 */
	List<MsgInfo> messages = new ArrayList<MsgInfo>();

	/**
	 * A single callback instance serves the input view, the emoji page, the adapter and the
	 * message manager.
	 */
	private AppEventListener chatCallback = new GroupChatCallback(this);

	public GroupChatFragment() {
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset to empty, and the listener removed, so incoming messages stop reaching this
		// fragment.
		app2.currentChatAccount = "";
		ChatMessageManager.getInstance(activity).setChatListener(null);
	}

	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		HttpLogic.getInstance(activity).openGroupForum(groupInfo);

		joinGroup(groupInfo.getGroupId() + "");

		if (groupInfo != null) {
			// Looks up a stored notice for type 200 and this group; if one is found, it is
			// broadcast as BROADCAST_BCR_010.
			NoticeInfo noticeInfo = NoticeDao.getInstance(activity)
					.queryNotice(groupMsgType, groupInfo.getGroupId() + "");
			if (noticeInfo != null) {
				Object[] objects = { noticeInfo };
				app2.dispatchEvent(Constants.BROADCAST_BCR_010, objects);
			}
		}

		TuSdkHelper.getInstance(activity).setPickCallback(
				new GroupImagePickCallback(this));
	}

	void sendTextMessage(String msg) {
		String bodyObject = msg;

		// Content type 0 is text; sendImageMessage passes 1 and sendVoiceMessage passes 2, all
		// with type 200.
		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(groupInfo, groupMsgType, 0, bodyObject);
		addMessage(msgInfo);
	}

	/**
	 * Joins the group's IM conversation, so the group's messages reach this chat.
	 */
	void joinGroup(String groupId) {
		SessionManager.getInstance(activity).getClient().joinGroup(groupId,
				groupInfo != null ? groupInfo.getGroupName() : "", null);
	}

	/**
	 * Sends each picked image to the group, in the order picked.
	 */
	public void addImages(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			sendImageMessage(path);
		}
	}

	// 发送图片消息
	void sendImageMessage(String path) {
		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(groupInfo, groupMsgType, 1, path);
		addMessage(msgInfo);
	}

	// 发送音频消息
	void sendVoiceMessage(String audioPath, int time) {
		ChatVoiceInfo chatVoiceInfo = new ChatVoiceInfo();
		chatVoiceInfo.setLocalPath(audioPath);
		chatVoiceInfo.setTime(time);
		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(groupInfo, groupMsgType, 2, chatVoiceInfo);
		addMessage(msgInfo);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == refreshMsgWhat) {
			messageAdapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount() - 1);
		} else if (msg.what == loadMoreMsgWhat) {
			// messages.size() is the offset, so with 20 messages held the next query starts at 20.
			loadMessages(messages.size());
		}
	}

	// 添加到列表中
	void addMessage(MsgInfo msgInfo) {
		// Posting refreshMsgWhat after the insert makes the redraw and scroll run on the handler
		// once the list has changed.
		messages.add(0, msgInfo);
		handler.sendEmptyMessage(refreshMsgWhat);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 加载信息体
	private void loadMessages(int startIndex) {
		LoadGroupMessagesTask task = new LoadGroupMessagesTask(this, startIndex);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
	}

	public void updateGroupName(String groupId, String groupName) {
		ImManager.getInstance(activity).updateGroupName(groupId, groupName);
	}

	@Override
	protected void initPatchManager() {
		// With no group there is nothing to show, so the host activity is finished and no
		// listeners are set.
		if (groupInfo == null) {
			getActivity().finish();
		} else {
			inputView.setiUniversal(chatCallback);

			// 表情图片的回调
			inputView.getDynamicPage().setiUniversal(chatCallback);

			// 监听信息数据
			ChatMessageManager.getInstance(activity).setChatListener(
					chatCallback);

			messageAdapter = new ChatMsgAdapter(activity);
			messageAdapter.setUniversal(chatCallback);
			listView.setAdapter(messageAdapter);
			messageAdapter.setMsgs(messages);
			loadMessages(0);
			refreshView
					.setOnHeaderRefreshListener(new GroupRefreshListener(this));
			if (groupInfo != null) {
				app2.currentChatAccount = groupInfo.getGroupId() + "";
			}
		}
	}

	@Override
	protected void onInitData() {
		super.onInitData();
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_chat;
	}

	@Override
	public View getContentView() {
		return contentView2;
	}

	@Override
	public boolean canGoBack() {
		boolean result = false;

		// Back first hides the input select block, then switches mode 4 back to mode 1; only when
		// neither applies does the base class decide. Returning false keeps the screen open.
		if (inputView.getInputSelectBlock().getVisibility() == View.VISIBLE) {
			inputView.getInputSelectBlock().setVisibility(View.GONE);
		} else if (inputView.getCurType() == 4) {
			inputView.switchMode(1);
		} else {
			result = super.canGoBack();
		}
		return result;
	}
}

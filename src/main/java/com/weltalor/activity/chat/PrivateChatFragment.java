/*
 * Runs a private chat, which also serves PK chats when setMsgType sets 999. It keeps messages in a
 * list shared with the adapter and LoadPrivateMessagesTask, builds outgoing messages for chatUser
 * through ChatMessageManager, and pages in older messages on pull-down. If chatUser is unset, it
 * falls back to the current user. initPatchManager connects one PrivateChatCallback to every
 * source and sets currentChatAccount; onDestroy clears that field together with the chat listener.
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
import com.weltalor.bean.PkChatTextInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.ChatMessageManager;
import com.weltalor.view.widget.WgChatInput;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.handleimg.tusdk.TuSdkHelper;
import wk.im.ImManager;

public class PrivateChatFragment extends BaseFragment {
	@BindView(id = R.id.fm_chat_list_body)
	PullToRefreshView refreshView;
	@BindView(id = R.id.fm_chat_list)
	ListView listView;

	@BindView(id = R.id.fm_chat_list_input)
	private WgChatInput inputView;

	ChatMsgAdapter messageAdapter;

	private GroupInfo groupInfo;
	UserVoInfo chatUser;// 聊天用户信息

	int msgType = 100;// type:100私聊，200群聊，999PK消息

	final int refreshMsgWhat = 10;
	final int loadMoreMsgWhat = 11;

	/**
	 * New messages are inserted at index 0 and loaded pages are appended, so the list size is the
	 * offset for the next page.
	 */
	List<MsgInfo> messages = new ArrayList<MsgInfo>();

	private AppEventListener chatCallback = new PrivateChatCallback(this);

	public PrivateChatFragment() {
	}

	public void setChatUser(UserVoInfo chatWithAccount) {
		this.chatUser = chatWithAccount;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that messages stop being routed to a destroyed fragment.
		app2.currentChatAccount = "";
		ChatMessageManager.getInstance(activity).setChatListener(null);
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * 清除通知
	 */
	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		// Falls back to the current user so the notice lookup has an account.
		if (chatUser == null) {
			chatUser = app2.getCurrentUser();
		}

		if (chatUser != null) {
			// If a notice is stored for this type and account, it is broadcast as
			// BROADCAST_BCR_010.
			NoticeInfo noticeInfo = NoticeDao.getInstance(activity)
					.queryNotice(msgType, chatUser.getAccount());
			if (noticeInfo != null) {
				Object[] objects = { noticeInfo };
				app2.dispatchEvent(Constants.BROADCAST_BCR_010, objects);
			}
		}
	}

	// 发送文字消息
	void sendTextMessage(String msg) {
		// Type 100 sends the raw text, and type 999 wraps it in a PkChatTextInfo with camp "0";
		// any other type sends an empty string body.
		Object bodyObject = "";
		// 100私聊，200群聊，999PK消息
		if (msgType == 100) {
			bodyObject = msg;
		} else if (msgType == 999) {
			PkChatTextInfo pkChatTextInfo = new PkChatTextInfo();
			pkChatTextInfo.setContent(msg);
			pkChatTextInfo.setUserCamp("0");
			bodyObject = pkChatTextInfo;
		}

		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(chatUser, msgType, 0, bodyObject);
		addMessage(msgInfo);
	}

	// 发送图片消息
	void sendImageMessage(String path) {
		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(chatUser, msgType, 1, path);
		addMessage(msgInfo);
	}

	// 发送音频消息
	void sendVoiceMessage(String audioPath, int time) {
		ChatVoiceInfo chatVoiceInfo = new ChatVoiceInfo();
		chatVoiceInfo.setLocalPath(audioPath);
		chatVoiceInfo.setTime(time);
		MsgInfo msgInfo = ChatMessageManager.getInstance(activity)
				.buildMessage(chatUser, msgType, 2, chatVoiceInfo);
		addMessage(msgInfo);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == refreshMsgWhat) {
			messageAdapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount() - 1);
		} else if (msg.what == loadMoreMsgWhat) {
			// For example, with 20 messages held the next page loads from offset 20.
			loadMessages(messages.size());
		}
	}

	// 添加到列表中
	void addMessage(MsgInfo msgInfo) {
		// The redraw and the scroll to the last row run later through the handler.
		messages.add(0, msgInfo);
		handler.sendEmptyMessage(refreshMsgWhat);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onImagesChosen(List<String> imgs) {
		super.onImagesChosen(imgs);
		// Only the first chosen image is sent.
		sendImageMessage(imgs.get(0));
	}

	// 加载信息体
	private void loadMessages(int startIndex) {
		if (chatUser == null) {
			chatUser = app2.getCurrentUser();
		}

		// 设置照片采集回调
		TuSdkHelper.getInstance(activity).setPickCallback(
				new PrivateImagePickCallback(this));

		LoadPrivateMessagesTask task = new LoadPrivateMessagesTask(this,
				startIndex);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
	}

	public void updateGroupName(String groupId, String groupName) {
		ImManager.getInstance(activity).updateGroupName(groupId, groupName);
	}

	@Override
	protected void initPatchManager() {
		inputView.setiUniversal(chatCallback);

		// 表情图片的回调
		inputView.getDynamicPage().setiUniversal(chatCallback);

		// 监听信息数据
		ChatMessageManager.getInstance(activity).setChatListener(chatCallback);

		messageAdapter = new ChatMsgAdapter(activity);
		messageAdapter.setUniversal(chatCallback);
		listView.setAdapter(messageAdapter);
		messageAdapter.setMsgs(messages);
		loadMessages(0);
		refreshView
				.setOnHeaderRefreshListener(new PrivateRefreshListener(this));
		// Set only when a chat user is known; onDestroy resets it to empty.
		if (chatUser != null) {
			app2.currentChatAccount = chatUser.getAccount();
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

		// Back first hides the input select block, then switches mode 4 back to mode 1; only
		// otherwise does the base class decide, and false keeps the screen open.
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

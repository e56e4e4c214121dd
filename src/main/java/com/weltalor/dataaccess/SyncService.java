/*
 * Registers itself with wk.im.SessionManager when first created, so messages reach it only after
 * getInstance has been called once. Each received text message is checked, parsed with Gson into
 * ImMsgInfos, given a date if it has none, and then routed by its ct and t. Connection changes
 * become a KEY_NETWORK_STATUS broadcast that says whether the state is CONNECTED.
 */
package com.weltalor.dataaccess;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.weltalor.bean.ImMsgBody;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.ForumDao;
import com.weltalor.dao.ImMsgDao;
import com.weltalor.global.AppContext;
import com.weltalor.utils.DateUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 消息同步：接收即时通讯送来的消息（正文为消息的json：ct、t、body、date），按类型保存到本地：
 * 聊天消息（ct为0、2、5）存入ImMsgDao并更新会话记录，回复消息（t为400至402）存入ForumDao，
 * 其余的系统通知和商家消息存入ChatRecordDao。保存后由各DAO通知页面。
 */
public class SyncService implements wk.im.SessionManager.MessageListener {

	private static final String TAG = "SyncService";
	/** 广播：收到新的聊天消息 */
	public static final String ACTION_NEW_MESSAGE = "roster.newmessage";

	private static SyncService instance;
	private final AppContext appContext;
	private final Gson gson = new Gson();

	private SyncService(Context context) {
		appContext = (AppContext) context.getApplicationContext();
		// Registration happens in the constructor, and the singleton makes sure it happens only
		// once.
		wk.im.SessionManager.getInstance(appContext).addMessageListener(this);
	}

	public static synchronized SyncService getInstance(Context context) {
		if (instance == null) {
			instance = new SyncService(context);
		}
		return instance;
	}

	@Override
	public void onMessageReceived(Message message, int left) {
		// Only TextMessage contents are handled; every other content type is ignored.
		if (!(message.getContent() instanceof TextMessage)) {
			return;
		}
		User me = appContext.getCurrentUser();
		String content = ((TextMessage) message.getContent()).getContent();
		// Skipped when no user is logged in or the text, after trimming, does not start with "{",
		// so plain text never reaches Gson.
		if (me == null || TextUtils.isEmpty(me.getUserId()) || TextUtils.isEmpty(content)
				|| !content.trim().startsWith("{")) {
			return;
		}
		ImMsgInfos msg;
		try {
			// Malformed json throws and is logged and dropped; Gson can also return null, which
			// the next check covers.
			msg = gson.fromJson(content, ImMsgInfos.class);
		} catch (Exception e) {
			Log.i(TAG, "not a message: " + content);
			return;
		}
		if (msg == null) {
			return;
		}
		if (TextUtils.isEmpty(msg.getDate())) {
			// A missing date is filled with the current time, so every stored record has one.
			msg.setDate(DateUtil.getCurrentDataStr());
		}
		int ct = msg.getCt();
		int t = msg.getT();
		// ct is checked first, so a chat ct wins even when t is also a reply type.
		if (ct == ImMsgInfos.TYPE_SINGLE_CHAT || ct == ImMsgInfos.TYPE_MCT_CHAT || ct == ImMsgInfos.TYPE_SECRET_MSG) {
			saveChatMsg(msg, message.getSenderUserId(), me);
		} else if (t == ImMsgInfos.SYS_BBS_REPLY || t == ImMsgInfos.SYS_BBS_POST_AT
				|| t == ImMsgInfos.SYS_BBS_REPLY_AT) {
			ReplyMsgInfos reply = new ReplyMsgInfos();
			reply.setCt(ct);
			reply.setT(t);
			reply.setBody(msg.getBody());
			reply.setDate(msg.getDate());
			reply.setBelong_user(me.getUserId());
			try {
				// Any failure here, whether a missing body or a non-numeric id, stores -1. For
				// example, "123" gives 123 and "" gives -1.
				reply.setReleativeCardId(Integer.parseInt(reply.getReplyBbsBodyInfos().getPost_id()));
			} catch (Exception e) {
				reply.setReleativeCardId(-1);
			}
			ForumDao.getInstance(appContext).saveReplyMsg(reply);
		} else {
			NoticeInfos notice = new NoticeInfos();
			notice.setCt(ct);
			notice.setT(t);
			notice.setBody(msg.getBody());
			// pase2MsgBody runs before getMsgBody is read, in the same order as in saveChatMsg.
			msg.pase2MsgBody();
			notice.setBodyStr(msg.getMsgBody().getMsg());
			notice.setDate(msg.getDate());
			notice.setBelong_user(me.getUserId());
			notice.setChat_with_user(message.getSenderUserId());
			notice.setIn_out(0);
			// Each incoming notice counts as one unread item.
			notice.setUnreaded_count(1);
			ChatRecordDao.getInstance(appContext).saveNotice(notice);
		}
	}

	/**
	 * 收到的聊天消息：发送人取自正文中的user_property，没有时为连接上的发送人
	 */
	private void saveChatMsg(ImMsgInfos msg, String senderId, User me) {
		msg.pase2MsgBody();
		ImMsgBody body = msg.getMsgBody();
		UserProperty property = body.getUser_property();
		User sender;
		// The sender in the body is used only when it has a non-empty userName; otherwise one is
		// built from the connection's sender id, which also serves as the name, with an empty
		// face.
		if (property != null && !TextUtils.isEmpty(property.getUserName())) {
			sender = property.pase2User();
		} else {
			sender = new User();
			sender.setUserId(senderId);
			sender.setUserName(senderId);
			sender.setUserFace("");
		}
		try {
			// initData returns the message that is saved; if it throws, the message is logged and
			// dropped.
			msg = msg.initData(body, sender);
		} catch (Exception e) {
			Log.i(TAG, "bad message body: " + msg.getBody());
			return;
		}
		msg.setBelong_user(me.getUserId());
		msg.setIn_out(0);
		msg.setIs_ok(1);
		// Saved before the extras entry and the broadcast, so a page reacting to
		// ACTION_NEW_MESSAGE can already find it in ImMsgDao.
		ImMsgDao.getInstance(appContext).saveMsg(msg, true);
		// 聊天页面从传值表的"msg"取出新消息
		appContext.extras.put("msg", msg);
		// The broadcast carries the same message object as the extras entry.
		appContext.sendExtraBroadcast(ACTION_NEW_MESSAGE, msg);
	}

	@Override
	public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		// true only for CONNECTED; every other state, including connecting, sends false.
		appContext.sendExtraBroadcast(com.weltalor.global.AppConstants.KEY_NETWORK_STATUS,
				status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
	}
}

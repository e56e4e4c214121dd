/*
 * Gives pages shared access to the IM connection held by RongManager: connect starts it only when
 * it is not already connected, and refuseFriend sends a private text message over the current
 * connection.
 */
package com.weltalor.im;

import android.content.Context;

import com.weltalor.global.AppContext;
import com.weltalor.page.forum.RongManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 页面上用的即时通讯操作：用当前用户的 IM 令牌连接，向对方发送拒绝好友申请的消息。
 */
public class ImManager {

	private static ImManager instance;
	private final AppContext appContext;

	private ImManager(Context context) {
		this.appContext = (AppContext) context.getApplicationContext();
	}

	public static synchronized ImManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImManager(context);
		}
		return instance;
	}

	/** 用 AppContext 里的 IM 令牌连接；已连着时不重复连接 */
	public void connect() {
		RongManager rong = RongManager.getInstance(appContext);
		if (rong.connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			// The argument given to connect is the value returned by getSchoolName.
			rong.connect(appContext.getSchoolName());
		}
	}

	/**
	 * 告诉 userName 他的好友申请被拒绝了；token 为处理这条申请的凭据，随消息带给对方。
	 */
	public void refuseFriend(String userName, String token) {
		RongIMClient connection = RongManager.getInstance(appContext).connection;
		// With no connection yet, the refusal is skipped without notice, so connect has to run
		// first.
		if (connection == null) {
			return;
		}
		TextMessage message = TextMessage.obtain("拒绝了你的好友申请");
		message.setExtra(token);
		// Nothing is passed for the trailing arguments, so the result of the send is not observed
		// here.
		connection.sendMessage(Conversation.ConversationType.PRIVATE, userName, message, null, null, null, null);
	}
}

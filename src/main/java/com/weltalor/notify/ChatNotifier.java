package com.weltalor.notify;

import android.content.Context;

/**
 * 通知栏消息提醒的清除，匿名页以这个名字使用。
 */
public class ChatNotifier extends com.weltalor.notification.ChatNotifier {

	private static ChatNotifier instance;

	protected ChatNotifier(Context context) {
		super(context);
	}

	public static synchronized ChatNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new ChatNotifier(context);
		}
		return instance;
	}
}

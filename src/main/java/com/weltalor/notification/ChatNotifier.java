/*
 * Wraps the system NotificationManager in one shared instance that removes posted notifications by
 * id.
 */
package com.weltalor.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏上的消息提醒：按通知 id 清除，例如进入消息页时清掉 id 为 200 的新消息提醒。
 */
public class ChatNotifier {

	private static ChatNotifier instance;
	private final NotificationManager notificationManager;

	protected ChatNotifier(Context context) {
		notificationManager = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized ChatNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new ChatNotifier(context);
		}
		return instance;
	}

	public void cancel(int notifyId) {
		// getSystemService can return null; cancel then does nothing instead of throwing.
		if (notificationManager != null) {
			notificationManager.cancel(notifyId);
		}
	}

	/**
	 * Same as cancel, under the name some callers use.
	 */
	public void clear(int notifyId) {
		cancel(notifyId);
	}
}

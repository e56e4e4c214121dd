package com.weltalor.a;

import android.content.Context;

/**
 * 当前账号的会话，消息页以这个名字使用。
 */
public class SessionManager extends com.weltalor.api.SessionManager {

	private static SessionManager instance;

	protected SessionManager(Context context) {
		super(context);
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}
}

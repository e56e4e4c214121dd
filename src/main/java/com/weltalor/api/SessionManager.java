/*
 * Singleton that resolves the current account. It holds the application context as AppContext and
 * the IM session obtained from it, and answers user queries from those two sources.
 */
package com.weltalor.api;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.bean.User;
import com.weltalor.global.AppContext;

/**
 * 当前账号的会话：登录的用户，以及即时通讯连接（wk.im.SessionManager）上的用户id。
 */
public class SessionManager {

	private static SessionManager instance;
	private final AppContext appContext;
	private final wk.im.SessionManager imSession;

	protected SessionManager(Context context) {
		// Keeps the application context, not the one passed in, and the cast requires the
		// application class to be AppContext.
		appContext = (AppContext) context.getApplicationContext();
		imSession = wk.im.SessionManager.getInstance(appContext);
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	/**
	 * 当前登录的用户
	 */
	public User getUserInfo() {
		return appContext.getCurrentUser();
	}

	/**
	 * 当前用户的id：已连上即时通讯时为连接上的用户id，否则为登录用户的id
	 */
	public String getUserId() {
		// If the IM id is "" or null, the login user is used instead; with no login user, the
		// result is "".
		String imUserId = imSession.getCurrentUserId();
		if (!TextUtils.isEmpty(imUserId)) {
			return imUserId;
		}
		User user = appContext.getCurrentUser();
		return user == null ? "" : user.getUserId();
	}
}

package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiClient;

/**
 * 好友接口。
 */
public class FriendManager extends ApiClient {

	private static FriendManager instance;

	protected FriendManager(Context context) {
		super(context);
	}

	public static synchronized FriendManager getInstance(Context context) {
		if (instance == null) {
			instance = new FriendManager(context);
		}
		return instance;
	}
}

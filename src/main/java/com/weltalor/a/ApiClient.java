package com.weltalor.a;

import android.content.Context;

/**
 * 好友、联系人接口，消息页以这个名字使用。
 */
public class ApiClient extends com.weltalor.api.ApiClient {

	private static ApiClient instance;

	protected ApiClient(Context context) {
		super(context);
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}
}

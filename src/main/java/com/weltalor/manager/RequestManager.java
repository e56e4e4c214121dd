package com.weltalor.manager;

import android.content.Context;

/**
 * 帖子、回复、点赞等接口，论坛页以这个名字使用。
 */
public class RequestManager extends com.weltalor.api.RequestManager {

	private static RequestManager instance;

	protected RequestManager(Context context) {
		super(context);
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}
}

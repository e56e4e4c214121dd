package com.weltalor.api;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 消息设置接口。
 */
public class FeedbackRequest extends ApiParser {

	private static FeedbackRequest instance;

	protected FeedbackRequest(Context context) {
		super(context);
	}

	public static synchronized FeedbackRequest getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackRequest(context);
		}
		return instance;
	}

	public void requestSetOpenMsg(String isOpen, HttpHelper httpHelper) {
		post("user/setOpenMsg.d", new String[] { "isOpen", isOpen }, 4232, isOpen, true, httpHelper);
	}
}

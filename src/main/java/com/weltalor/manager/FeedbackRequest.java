package com.weltalor.manager;

import android.content.Context;

/**
 * 意见反馈接口，设置页以这个名字使用。
 */
public class FeedbackRequest extends com.weltalor.api.FeedbackRequest {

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
}

/*
 * Records a forward by passing every argument unchanged to the FeedbackRequest singleton's
 * sendNotice method, reusing this class's Context.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 转发接口。
 */
public class ForwardApi extends RequestManager {

	private static ForwardApi instance;

	protected ForwardApi(Context context) {
		super(context);
	}

	/**
	 * Built lazily on the first call; the Context from that call is kept for the singleton's
	 * lifetime, and synchronized stops two threads from each creating one.
	 */
	public static synchronized ForwardApi getInstance(Context context) {
		if (instance == null) {
			instance = new ForwardApi(context);
		}
		return instance;
	}

	/**
	 * 记下转发（type 2）并提醒相关的人
	 */
	public void recordForward(Long forumId, String content, String userId, int type, HttpHelper httpHelper) {
		FeedbackRequest.getInstance(context).sendNotice(forumId, content, userId, type, httpHelper);
	}
}

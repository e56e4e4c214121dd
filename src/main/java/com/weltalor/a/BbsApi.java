package com.weltalor.a;

import android.content.Context;

/**
 * 圈子接口，消息页以这个名字使用。
 */
public class BbsApi extends com.weltalor.api.BbsApi {

	private static BbsApi instance;

	protected BbsApi(Context context) {
		super(context);
	}

	public static synchronized BbsApi getInstance(Context context) {
		if (instance == null) {
			instance = new BbsApi(context);
		}
		return instance;
	}
}

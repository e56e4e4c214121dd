package com.weltalor.api;

import android.content.Context;

/**
 * 转发接口。
 */
public class ForwardApi extends RequestManager {

	private static ForwardApi instance;

	protected ForwardApi(Context context) {
		super(context);
	}

	public static synchronized ForwardApi getInstance(Context context) {
		if (instance == null) {
			instance = new ForwardApi(context);
		}
		return instance;
	}
}

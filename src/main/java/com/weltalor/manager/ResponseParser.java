package com.weltalor.manager;

import android.content.Context;

/**
 * 接口数据的请求与解析，论坛页以这个名字使用。
 */
public class ResponseParser extends com.weltalor.data.ResponseParser {

	private static ResponseParser instance;

	protected ResponseParser(Context context) {
		super(context);
	}

	public static synchronized ResponseParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResponseParser(context);
		}
		return instance;
	}
}

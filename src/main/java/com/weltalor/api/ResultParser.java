package com.weltalor.api;

import android.content.Context;

/**
 * 接口数据的解析（个人版块、公告板）。
 */
public class ResultParser extends ApiParser {

	private static ResultParser instance;

	protected ResultParser(Context context) {
		super(context);
	}

	public static synchronized ResultParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResultParser(context);
		}
		return instance;
	}
}

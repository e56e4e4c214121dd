package com.weltalor.manager;

import android.content.Context;

/**
 * 接口结果解析，包车详情页以这个名字使用。
 */
public class ResultParser extends com.weltalor.data.ResultParser {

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

package com.weltalor.dataaccess;

import android.content.Context;

/**
 * 接口数据的解析（帖子、商家、个人版块）。
 */
public class ResultParser extends com.weltalor.api.ResultParser {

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

package com.weltalor.parser;

import android.content.Context;

/**
 * 接口数据的解析（实体类中图片字段的解析）。
 */
public class ResponseParser extends com.weltalor.api.ResponseParser {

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

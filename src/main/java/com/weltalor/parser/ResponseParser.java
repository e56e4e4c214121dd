package com.weltalor.parser;

import android.content.Context;

/**
 * 实体类中图片等字段的解析，与com.weltalor.data.ResponseParser相同（getInstance得到的就是它）。
 */
public class ResponseParser extends com.weltalor.data.ResponseParser {

	protected ResponseParser(Context context) {
		super(context);
	}
}

package com.weltalor.api;

import android.content.Context;

/**
 * 接口数据的请求与解析。各处的ResponseParser是同一个实例（com.weltalor.data.ResponseParser）。
 */
public class ResponseParser extends ApiParser {

	protected ResponseParser(Context context) {
		super(context);
	}

	/**
	 * 只做解析时使用
	 */
	public static com.weltalor.data.ResponseParser getInstance() {
		return com.weltalor.data.ResponseParser.getInstance((Context) null);
	}

	public static com.weltalor.data.ResponseParser getInstance(Context context) {
		return com.weltalor.data.ResponseParser.getInstance(context);
	}
}

/*
 * A process-wide singleton over the api ResponseParser. If the first call has no context, the
 * instance is created without one, and a later call that supplies a context fills in the
 * application context.
 */
package com.weltalor.data;

import android.content.Context;

/**
 * 接口数据的请求与解析（页面基类所用），com.weltalor.api.ResponseParser.getInstance得到的也是它。
 */
public class ResponseParser extends com.weltalor.api.ResponseParser {

	private static ResponseParser instance;

	protected ResponseParser(Context context) {
		super(context);
	}

	/**
	 * 单例；context为null时只能做解析，之后带context调用时补上context
	 */
	public static synchronized ResponseParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResponseParser(context);
		} else if (instance.context == null && context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public static ResponseParser getInstance() {
		return getInstance((Context) null);
	}
}

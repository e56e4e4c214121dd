package com.weltalor.request;

import android.content.Context;

/**
 * 公告板的创建接口。
 */
public class ActionRequester extends com.weltalor.dataaccess.ActionRequester {

	private static ActionRequester instance;

	protected ActionRequester(Context context) {
		super(context);
	}

	public static synchronized ActionRequester getInstance(Context context) {
		if (instance == null) {
			instance = new ActionRequester(context);
		}
		return instance;
	}
}

package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.NbInfos;

/**
 * 公告板（通知、签到）接口。
 */
public class ActionRequester extends ApiParser {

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

	/**
	 * 解析公告详情
	 */
	public NbInfos getNbInfo(String json) {
		return parseDataObject(json, null, NbInfos.class);
	}
}

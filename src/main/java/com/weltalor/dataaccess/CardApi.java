package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;

/**
 * 校园卡接口。
 */
public class CardApi extends ApiParser {

	private static CardApi instance;

	protected CardApi(Context context) {
		super(context);
	}

	public static synchronized CardApi getInstance(Context context) {
		if (instance == null) {
			instance = new CardApi(context);
		}
		return instance;
	}
}

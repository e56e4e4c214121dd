package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;

/**
 * 其他接口（IM令牌等）。
 */
public class ExtraService extends ApiParser {

	private static ExtraService instance;

	protected ExtraService(Context context) {
		super(context);
	}

	public static synchronized ExtraService getInstance(Context context) {
		if (instance == null) {
			instance = new ExtraService(context);
		}
		return instance;
	}
}

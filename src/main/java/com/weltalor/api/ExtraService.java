package com.weltalor.api;

import android.content.Context;

/**
 * 其他接口。
 */
public class ExtraService extends com.weltalor.dataaccess.ExtraService {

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

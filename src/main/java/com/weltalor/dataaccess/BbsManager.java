package com.weltalor.dataaccess;

import android.content.Context;

/**
 * 圈子管理接口。
 */
public class BbsManager extends com.weltalor.api.BbsManager {

	private static BbsManager instance;

	protected BbsManager(Context context) {
		super(context);
	}

	public static synchronized BbsManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsManager(context);
		}
		return instance;
	}
}

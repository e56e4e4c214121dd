package com.weltalor.data;

import android.content.Context;

/**
 * 个人版块（出租）的列表接口。
 */
public class BbsDataManager extends com.weltalor.dataaccess.BbsDataManager {

	private static BbsDataManager instance;

	protected BbsDataManager(Context context) {
		super(context);
	}

	public static synchronized BbsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDataManager(context);
		}
		return instance;
	}
}

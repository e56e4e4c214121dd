package com.weltalor.manager;

import android.content.Context;

/**
 * 个人版块帖子的请求与解析，包车详情页以这个名字使用。
 */
public class BbsDataManager extends com.weltalor.data.BbsDataManager {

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

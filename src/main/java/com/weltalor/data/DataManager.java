package com.weltalor.data;

import android.content.Context;

/**
 * 商家、商品接口。
 */
public class DataManager extends com.weltalor.dataaccess.DataManager {

	private static DataManager instance;

	protected DataManager(Context context) {
		super(context);
	}

	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
		return instance;
	}
}

/*
 * Keeps one process-wide instance, created lazily from the context of the first call. Contexts
 * passed on later calls are ignored.
 */
package com.weltalor.adapter;

import android.content.Context;

/**
 * 论坛首页所用的键值存储：与 AppPreferences 是同一个文件，取值存值的方法相同。
 */
public class UserPreferences extends AppPreferences {

	private static UserPreferences instance;

	private UserPreferences(Context context) {
		super(context);
	}

	public static synchronized UserPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new UserPreferences(context);
		}
		return instance;
	}
}

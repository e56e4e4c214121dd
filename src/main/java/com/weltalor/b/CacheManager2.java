package com.weltalor.b;

import android.content.Context;

/**
 * 单聊消息的发送，消息页以这个名字使用。
 */
public class CacheManager2 extends com.weltalor.cache.CacheManager2 {

	private static CacheManager2 instance;

	protected CacheManager2(Context context) {
		super(context);
	}

	public static synchronized CacheManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager2(context);
		}
		return instance;
	}
}

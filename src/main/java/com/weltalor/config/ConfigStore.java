/*
 * Singleton whose only operation writes the given page code into the static field
 * AppContext.pageState; the context argument is never stored.
 */
package com.weltalor.config;

import android.content.Context;

import com.weltalor.global.AppContext;

/**
 * 页面运行状态：记下当前显示的是哪个主页面（如 200 为校园页、2 为卡片页），事件据此决定是否处理。
 */
public class ConfigStore {

	private static ConfigStore instance;

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	public void setPageState(int state) {
		AppContext.pageState = state;
	}
}

package com.weltalor.cache;

import android.content.Context;

/**
 * 页面运行状态，圈子名片页以这个名字使用。
 */
public class ConfigStore extends com.weltalor.config.ConfigStore {

	private static ConfigStore instance;

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}
}

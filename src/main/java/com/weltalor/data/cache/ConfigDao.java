/*
 * A single-row store for device settings. load falls back to a new ConfigInfo when the table is
 * empty.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.ConfigInfo;

/**
 * 本机设置的存取，表中只有一行。
 */
public class ConfigDao extends CacheDao<ConfigInfo> {

	private static ConfigDao instance;

	private ConfigDao(Context context) {
		super(context, ConfigInfo.class);
	}

	public static synchronized ConfigDao getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigDao(context);
		}
		return instance;
	}

	/**
	 * 读取设置，尚未保存过时返回默认设置（提醒、振动都开启）
	 */
	public ConfigInfo load() {
		ConfigInfo info = queryFirst(null, null, "_index ASC");
		return info == null ? new ConfigInfo() : info;
	}

	/**
	 * 保存设置：已有记录时更新，否则插入
	 */
	public void save(ConfigInfo info) {
		if (info == null) {
			return;
		}
		// A record with a known index is updated directly. If the index is unset or matches no
		// row, the first stored row lends its index, so repeated saves keep a single row.
		if (info.getIndex() > 0 && update(info) > 0) {
			return;
		}
		ConfigInfo exist = queryFirst(null, null, "_index ASC");
		if (exist != null) {
			info.setIndex(exist.getIndex());
			update(info);
		} else {
			insert(info);
		}
	}
}

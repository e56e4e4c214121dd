/*
 * Defines a second database file, wkschool_cache.db at version 1, whose only table comes from
 * DataCacheInfo; it is built the same way as DBHelper, from the application context.
 */
package com.weltalor.db.util;

import android.content.Context;

import com.weltalor.bean.DataCacheInfo;
import com.weltalor.db.dao.SmartDBHelper;

/**
 * 本地数据缓存所用的数据库（页面数据的离线缓存）。
 */
public class V1DBHelper extends SmartDBHelper {

	/** 数据库名称 */
	public static final String DB_NAME = "wkschool_cache.db";
	/** 数据库版本，表结构改变时加一（升级时清空重建） */
	public static final int DB_VERSION = 1;

	private static final Class<?>[] MODEL_CLASSES = new Class<?>[] { DataCacheInfo.class };

	public V1DBHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION, MODEL_CLASSES);
	}
}

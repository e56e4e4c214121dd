/*
 * Caches the latest version check result as a single row: save clears the table and then inserts
 * the new info, and load reads the row with the highest _index.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.AppVersionInfo;

import java.util.List;

/**
 * 最近一次检查到的版本信息（只保留一条）。
 */
public class VersionCache extends CacheDao<AppVersionInfo> {

	private static VersionCache instance;

	protected VersionCache(Context context) {
		super(context, AppVersionInfo.class);
	}

	public static synchronized VersionCache getInstance(Context context) {
		if (instance == null) {
			instance = new VersionCache(context);
		}
		return instance;
	}

	/**
	 * 读取版本信息，没有时返回null
	 */
	public AppVersionInfo load() {
		return queryFirst(null, null, "_index DESC");
	}

	public void save(AppVersionInfo info) {
		// Clearing first keeps at most one row; saving null just empties the cache.
		delete(null, null);
		if (info != null) {
			insert(info);
		}
	}
}

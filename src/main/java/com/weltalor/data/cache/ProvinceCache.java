/*
 * A province cache that holds one complete set.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.ProvinceInfo;

import java.util.List;

/**
 * 省份的本地缓存。
 */
public class ProvinceCache extends CacheDao<ProvinceInfo> {

	private static ProvinceCache instance;

	protected ProvinceCache(Context context) {
		super(context, ProvinceInfo.class);
	}

	public static synchronized ProvinceCache getInstance(Context context) {
		if (instance == null) {
			instance = new ProvinceCache(context);
		}
		return instance;
	}

	public List<ProvinceInfo> getAll() {
		return query(null, null, "_index ASC");
	}

	/**
	 * 用新列表替换全部省份
	 */
	public List<Long> saveAll(int order, List<ProvinceInfo> provinces) {
		// Every province row is deleted before inserting, so a null or empty list leaves the table
		// empty. The delete runs outside the insert transaction, so a failed insert also leaves
		// the table empty.
		delete(null, null);
		return insert(order, provinces);
	}

	public List<Long> save(int order, List<ProvinceInfo> provinces) {
		return saveAll(order, provinces);
	}
}

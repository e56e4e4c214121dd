/*
 * Single shared entry point to DataCacheInfoDAO, built from the application context so the held
 * DAO does not keep a short-lived activity alive.
 */
package com.weltalor.cache;

import android.content.Context;

import com.weltalor.bean.DataCacheInfo;
import com.weltalor.dao.DataCacheInfoDAO;

/**
 * 本地数据缓存（DataCacheInfoDAO）的入口，个人板块的回复页以这个名字取用。
 */
public class CacheHelper {

	private static CacheHelper instance;
	private final DataCacheInfoDAO dao;

	private CacheHelper(Context context) {
		dao = DataCacheInfoDAO.getInstance(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; after that the context
	 * argument is ignored.
	 */
	public static synchronized CacheHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheHelper(context);
		}
		return instance;
	}

	/**
	 * 按类型保存到当前用户、当前学校下，同类型的旧记录被覆盖。
	 */
	public long save(DataCacheInfo info, String commId) {
		return dao.save(info, commId);
	}
}

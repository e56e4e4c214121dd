package com.weltalor.db.dao;

import android.content.Context;

/**
 * 用户信息的本地缓存，与com.weltalor.data.cache.UserDao是同一个（getInstance得到的就是它）。
 */
public class UserDao extends com.weltalor.data.cache.UserDao {

	private UserDao(Context context) {
		super(context);
	}
}

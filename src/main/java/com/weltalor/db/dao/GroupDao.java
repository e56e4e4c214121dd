package com.weltalor.db.dao;

import android.content.Context;

/**
 * 与com.weltalor.data.cache.GroupDao是同一个（getInstance得到的就是它）。
 */
public class GroupDao extends com.weltalor.data.cache.GroupDao {

	private GroupDao(Context context) {
		super(context);
	}
}

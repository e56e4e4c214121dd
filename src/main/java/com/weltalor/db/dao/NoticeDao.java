package com.weltalor.db.dao;

import android.content.Context;

/**
 * 与com.weltalor.data.cache.NoticeDao是同一个（getInstance得到的就是它）。
 */
public class NoticeDao extends com.weltalor.data.cache.NoticeDao {

	private NoticeDao(Context context) {
		super(context);
	}
}

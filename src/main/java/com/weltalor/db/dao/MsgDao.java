package com.weltalor.db.dao;

import android.content.Context;

/**
 * 与com.weltalor.data.cache.MsgDao是同一个（getInstance得到的就是它）。
 */
public class MsgDao extends com.weltalor.data.cache.MsgDao {

	private MsgDao(Context context) {
		super(context);
	}
}

/*
 * Adds nothing to DatabaseManager beyond a constructor that passes the helper straight through.
 */
package com.weltalor.db.util;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版本数据库（V1DBHelper）的连接管理，与DatabaseManager相同：每个数据库一个实例，引用计数关闭。
 */
public class V1DBMng extends DatabaseManager {

	protected V1DBMng(SQLiteOpenHelper helper) {
		super(helper);
	}
}

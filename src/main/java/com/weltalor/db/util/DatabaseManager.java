/*
 * Shares one writable SQLiteDatabase per database name among callers by counting opens and closes.
 * getInstance caches managers by helper.getDatabaseName(), so a second helper with the same name
 * gets the manager built around the first helper. Two opens followed by one close leave the count
 * at 1 and the connection open; the second close brings it to 0 and closes it.
 */
package com.weltalor.db.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库连接管理：每个数据库文件一个实例，打开时引用计数加一，关闭时减一，
 * 计数归零时才真正关闭连接，保证多线程下共用一个连接。
 */
public class DatabaseManager {

	/** 按数据库名缓存的实例 */
	private static final Map<String, DatabaseManager> instances = new HashMap<String, DatabaseManager>();

	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	private int openCounter;

	protected DatabaseManager(SQLiteOpenHelper helper) {
		this.dbHelper = helper;
	}

	/**
	 * 取得该helper所对应数据库的管理实例，同一个数据库名总是得到同一个实例
	 */
	public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
		String key = helper.getDatabaseName();
		DatabaseManager manager = instances.get(key);
		if (manager == null) {
			manager = new DatabaseManager(helper);
			instances.put(key, manager);
		}
		return manager;
	}

	/**
	 * 打开数据库（可写）
	 */
	public synchronized SQLiteDatabase openDatabase() {
		openCounter++;
		// This also fetches a fresh handle if the cached one was closed or cleared while the count
		// was above zero.
		if (openCounter == 1 || database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 关闭数据库，最后一个使用者关闭时才真正关闭连接
	 */
	public synchronized void closeDatabase() {
		if (openCounter > 0) {
			openCounter--;
		}
		if (openCounter == 0 && database != null) {
			database.close();
			database = null;
		}
	}
}

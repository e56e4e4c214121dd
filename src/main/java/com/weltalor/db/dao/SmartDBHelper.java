/*
 * Opens the SQLite database through SQLiteOpenHelper and builds its schema from the model classes
 * given at construction. Table creation and removal are handed to TableHelper.
 */
package com.weltalor.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltalor.db.util.TableHelper;

public class SmartDBHelper extends SQLiteOpenHelper {

	/**
	 * The same array drives both create and drop, so a class removed from it keeps its old table
	 * after an upgrade.
	 */
	private Class<?>[] modelClasses;

	public SmartDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, Class<?>[] classes) {
		super(context, name, factory, version);
		this.modelClasses = classes;
	}


	/**
	 * 方法重写
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		TableHelper.createTablesByClasses(db, modelClasses);
	}

	/**
	 * 方法重写,数据库更新是会先清空数据库，然后再重新创建数据库，(版本升级)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TableHelper.dropTablesByClasses(db, modelClasses);
		onCreate(db);
	}
}

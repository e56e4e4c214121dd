/*
 * Turns annotated record classes into SQLite table definitions by reflection.
 * createTablesByClasses and dropTablesByClasses loop over an array, and createTable builds one
 * CREATE TABLE IF NOT EXISTS statement from a class's Column fields, with getColumnType mapping
 * each field to TEXT, REAL, INTEGER or BLOB. A class without a Table annotation is skipped by both
 * the create and the drop path.
 */
package com.weltalor.db.util;

import android.database.sqlite.SQLiteDatabase;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.db.annotation.Unique;

import java.lang.reflect.Field;

/**
 * 根据记录类上的注解（Table、Column、Id、Unique）建表和删表。
 */
public class TableHelper {

	/**
	 * 为每个注解了Table的类建表（表已存在时跳过）
	 */
	public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] classes) {
		if (classes == null) {
			return;
		}
		for (Class<?> clazz : classes) {
			createTable(db, clazz);
		}
	}

	/**
	 * 删除每个注解了Table的类所对应的表
	 */
	public static void dropTablesByClasses(SQLiteDatabase db, Class<?>[] classes) {
		if (classes == null) {
			return;
		}
		for (Class<?> clazz : classes) {
			String tableName = getTableName(clazz);
			if (tableName != null) {
				db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
			}
		}
	}

	public static void createTable(SQLiteDatabase db, Class<?> clazz) {
		String tableName = getTableName(clazz);
		if (tableName == null) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS '").append(tableName).append("' (");
		boolean first = true;
		// Only fields carrying Column become columns, in the order getDeclaredFields returns them,
		// which the Java reflection API does not promise to be declaration order.
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(column.name()).append(' ');
			// An Id field always gets INTEGER PRIMARY KEY AUTOINCREMENT, whatever its Column type
			// or a Unique annotation says.
			if (field.isAnnotationPresent(Id.class)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(getColumnType(column.type(), field.getType()));
				if (field.isAnnotationPresent(Unique.class)) {
					sql.append(" UNIQUE");
				}
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	private static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table == null ? null : table.name();
	}

	/**
	 * Column注解里写的类型优先，未写时按字段的Java类型
	 */
	private static String getColumnType(String type, Class<?> fieldType) {
		// A null or empty type falls back to the field's simple class name, lowercased. A long
		// field gives "long" and so INTEGER, a byte[] field gives BLOB, and an unlisted name such
		// as "date" or "varchar" ends up as TEXT.
		String t = type == null ? "" : type.toLowerCase();
		if (t.length() == 0) {
			t = fieldType.getSimpleName().toLowerCase();
		}
		if (t.equals("string") || t.equals("char") || t.equals("character")) {
			return "TEXT";
		}
		if (t.equals("double") || t.equals("float")) {
			return "REAL";
		}
		if (t.equals("integer") || t.equals("int") || t.equals("long") || t.equals("short")
				|| t.equals("byte") || t.equals("boolean")) {
			return "INTEGER";
		}
		if (t.equals("blob") || t.equals("byte[]")) {
			return "BLOB";
		}
		return "TEXT";
	}
}

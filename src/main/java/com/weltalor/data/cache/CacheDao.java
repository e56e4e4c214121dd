/*
 * Generic table access for the shared cache database, driven by reflection. The first subclass
 * constructed builds a single DatabaseOpenHelper for all of them, from the fixed list of record
 * classes. Each constructor reads the table name from @Table and collects the @Column fields; the
 * field that also has @Id becomes the key. Writes turn fields into ContentValues through toValues,
 * reads build one new record per cursor row through fromCursor, and setId writes the generated row
 * id back after inserts. Every operation opens through DatabaseManager and closes in finally, so
 * each open is paired with a close.
 */
package com.weltalor.data.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltalor.bean.AppVersionInfo;
import com.weltalor.bean.CategoryInfo;
import com.weltalor.bean.CityInfo;
import com.weltalor.bean.ConfigInfo;
import com.weltalor.bean.EventTagInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.LableInfo;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.ProvinceInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;
import wk.frame.module.db.helper.DatabaseManager;
import wk.frame.module.db.sqlite.DatabaseOpenHelper;

/**
 * 本地缓存表的数据访问基类：按记录类上的注解（Table、Column、Id）读写缓存数据库。
 * Id字段为自增主键，插入时不写入，插入后回填。
 *
 * @param <T> 表格对应的记录类型
 */
public class CacheDao<T> {

	/** 缓存数据库名称 */
	public static final String DB_NAME = "wk_cache.db";
	/** 缓存数据库版本，表结构改变时加一（升级时清空重建） */
	public static final int DB_VERSION = 3;
	/** 缓存数据库中的表所对应的记录类 */
	private static final Class<?>[] MODEL_CLASSES = new Class<?>[] { UserVoInfo.class, GroupInfo.class,
			LableInfo.class, MInfo.class, NoticeInfo.class, MsgInfo.class, CategoryInfo.class, ProvinceInfo.class,
			CityInfo.class, EventTagInfo.class, ConfigInfo.class, AppVersionInfo.class };

	/**
	 * Shared by every subclass and created once, under the class lock, in the constructor.
	 */
	private static DatabaseOpenHelper dbHelper;

	protected final App app;

	private final Class<T> clazz;
	private String tableName;
	private Field idField;
	/**
	 * Holds only fields declared on the record class itself; inherited fields are not mapped.
	 */
	private final List<Field> columns = new ArrayList<Field>();

	protected CacheDao(Context context, Class<T> clazz) {
		this.clazz = clazz;
		// The cast requires the application object to be App; currentAccount depends on it.
		this.app = (App) context.getApplicationContext();
		// Each subclass's getInstance locks only its own class, so two different subclasses can be
		// built at once. The CacheDao class lock keeps the shared helper to a single instance.
		synchronized (CacheDao.class) {
			if (dbHelper == null) {
				dbHelper = new DatabaseOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION,
						MODEL_CLASSES);
			}
		}
		Table table = clazz.getAnnotation(Table.class);
		if (table != null) {
			tableName = table.name();
		}
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				// Lets reflection read and write private fields.
				field.setAccessible(true);
				columns.add(field);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				}
			}
		}
	}

	/**
	 * 当前登录的账号（未登录时为空串）
	 */
	protected String currentAccount() {
		// A null account becomes "" because it is used as a query bind argument, and Android
		// rejects null bind arguments.
		String account = app.updateNetworkType().getAccount();
		return account == null ? "" : account;
	}

	protected SQLiteDatabase open() {
		return DatabaseManager.getInstance(dbHelper).open();
	}

	protected void close() {
		DatabaseManager.getInstance(dbHelper).close();
	}

	/**
	 * 插入一条记录，返回新行的id（失败时-1），并回填到记录的Id字段
	 */
	public long insert(T t) {
		long id = -1;
		SQLiteDatabase db = open();
		try {
			// The id column is left out so SQLite assigns it. SQLiteDatabase.insert returns -1 on
			// failure, and setId then writes nothing back.
			id = db.insert(tableName, null, toValues(t, false));
			setId(t, id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return id;
	}

	/**
	 * 在一个事务中插入全部记录；order为0时按列表顺序插入，否则从后往前插入
	 */
	public List<Long> insert(int order, List<T> list) {
		List<Long> ids = new ArrayList<Long>();
		// A null or empty list returns an empty id list without opening the database.
		if (list == null || list.isEmpty()) {
			return ids;
		}
		SQLiteDatabase db = open();
		db.beginTransaction();
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// An order of 0 walks the list forward; any other value walks it backward. For
				// example, size 3 gives indexes 2, 1, 0, so the last element is inserted first.
				T t = list.get(order == 0 ? i : size - 1 - i);
				long id = db.insert(tableName, null, toValues(t, false));
				setId(t, id);
				ids.add(id);
			}
			// If an exception skips this call, endTransaction rolls back the whole batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
		return ids;
	}

	/**
	 * 按Id字段更新记录，返回更新的行数
	 */
	public int update(T t) {
		if (idField == null) {
			return 0;
		}
		int count = 0;
		SQLiteDatabase db = open();
		try {
			// The key is compared with the text of the id field's value; for example, 5 becomes
			// "5".
			String key = idField.getAnnotation(Column.class).name();
			count = db.update(tableName, toValues(t, false), key + " = ?",
					new String[] { String.valueOf(idField.get(t)) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return count;
	}

	/**
	 * 按条件更新部分列
	 */
	public int update(ContentValues values, String where, String[] args) {
		int count = 0;
		SQLiteDatabase db = open();
		try {
			// Unlike update(T), this method does not catch exceptions; they reach the caller after
			// the database is closed.
			count = db.update(tableName, values, where, args);
		} finally {
			close();
		}
		return count;
	}

	/**
	 * 按条件删除，where为null时删除全部
	 */
	public int delete(String where, String[] args) {
		int count = 0;
		SQLiteDatabase db = open();
		try {
			// A null where deletes every row. Exceptions propagate, as in the ContentValues
			// update.
			count = db.delete(tableName, where, args);
		} finally {
			close();
		}
		return count;
	}

	/**
	 * 按Id字段删除
	 */
	public int deleteById(long id) {
		if (idField == null) {
			return 0;
		}
		// The long id is bound as text; for example, 12 becomes "12".
		return delete(idField.getAnnotation(Column.class).name() + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 按条件查询，selection为null时查询全部
	 */
	public List<T> query(String selection, String[] args, String orderBy) {
		return query(selection, args, orderBy, null);
	}

	public List<T> query(String selection, String[] args, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// All columns are selected. limit is passed as SQL LIMIT text, such as "1" or "20,20".
			cursor = db.query(tableName, null, selection, args, null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				// A row that fails to map ends the loop, but the rows already mapped are still
				// returned.
				list.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}

	/**
	 * 按条件查询第一条，没有时返回null
	 */
	public T queryFirst(String selection, String[] args, String orderBy) {
		// Asks the database for one row only, instead of fetching all and taking the first.
		List<T> list = query(selection, args, orderBy, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按条件计数
	 */
	public int count(String selection, String[] args) {
		int count = 0;
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// COUNT(*) always returns one row, so moveToFirst only fails if the query itself
			// fails, and count then stays 0.
			cursor = db.query(tableName, new String[] { "COUNT(*)" }, selection, args, null, null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return count;
	}

	private void setId(T t, long id) throws IllegalAccessException {
		// Negative ids, such as -1 from a failed insert, are not written back. An id field whose
		// type is not int, long or String is left unchanged.
		if (idField == null || id < 0) {
			return;
		}
		Class<?> type = idField.getType();
		if (type == int.class || type == Integer.class) {
			// The id is narrowed to int; an id above Integer.MAX_VALUE would wrap.
			idField.set(t, (int) id);
		} else if (type == long.class || type == Long.class) {
			idField.set(t, id);
		} else if (type == String.class) {
			idField.set(t, String.valueOf(id));
		}
	}

	/**
	 * withId controls whether the key column is written. Booleans become 1 or 0, whole numbers up
	 * to int are stored as int, float and double as double, and any other object as its toString
	 * text.
	 */
	private ContentValues toValues(T t, boolean withId) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns) {
			if (field == idField && !withId) {
				continue;
			}
			String name = field.getAnnotation(Column.class).name();
			Object value = field.get(t);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(name, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/**
	 * Needs an accessible no-argument constructor on the record class, because newInstance is
	 * used.
	 */
	private T fromCursor(Cursor cursor) throws IllegalAccessException, InstantiationException {
		T t = clazz.newInstance();
		for (Field field : columns) {
			int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
			// A column missing from the cursor or holding NULL leaves the field at the value the
			// constructor gave it.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(t, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(t, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(t, cursor.getInt(index) != 0);
			} else if (type == double.class || type == Double.class) {
				field.set(t, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				field.set(t, cursor.getFloat(index));
			} else if (type == short.class || type == Short.class) {
				field.set(t, cursor.getShort(index));
			} else if (type == String.class) {
				// Fields of other types, such as byte or char, are not filled from the cursor.
				field.set(t, cursor.getString(index));
			}
		}
		return t;
	}
}

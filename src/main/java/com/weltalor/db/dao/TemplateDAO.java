/*
 * Maps annotated model objects of one class to rows of one SQLite table through reflection. The
 * constructor reads the subclass's type argument, the table name and the id column once. insert
 * and update turn a T into ContentValues through setContentValues, while find, get and rawQuery
 * turn cursor rows back into new T objects through getListFromCursor. Operations that open the
 * database through DatabaseManager close it again before returning, except getCursor, which leaves
 * closing to its caller. Values are written as strings and read back according to each field's
 * Java type.
 */
package com.weltalor.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.db.util.DatabaseManager;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data Access Object ,数据访问对象
 *
 * @param <T> 表格对应的记录类型
 */
public class TemplateDAO<T> {
	private DatabaseManager databaseManager;
	private  SQLiteOpenHelper dbHelper;
	private String TAG = TemplateDAO.class.getSimpleName();
	private  void mLog(Object object)
	{
	}
	/**
	 * Must run on a subclass that fixes T, such as class UserDAO extends TemplateDAO<User> or new
	 * TemplateDAO<User>(helper){}. A plain new TemplateDAO<User>(helper) has Object as its generic
	 * superclass, so the ParameterizedType cast throws ClassCastException.
	 */
	public TemplateDAO(SQLiteOpenHelper dbHelper)
	{
		this.dbHelper= dbHelper;
		// 获得T集类的类对象
		ParameterizedType pt = (ParameterizedType) getClass()
				.getGenericSuperclass();
		clazz = (Class<T>) pt.getActualTypeArguments()[0]; // 获得T集类的第一个实参类型（就是我们描述那个JavaBean）
		// Without @Table, tableName stays null.
		if (clazz.isAnnotationPresent(Table.class)) // 判断这个Class是否注解了Table
		{
			Table table = (Table) clazz.getAnnotation(Table.class);
			tableName = table.name();
			mLog("### get tableName =## " + table.name());
		}
		Field[] fields = clazz.getDeclaredFields(); // 获得这个类中声明的成员字段
		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class); // 取得这个字段上的自定义注解的实例
			// The @Id field must also carry @Column, because its column name is taken from that
			// annotation. If several fields carry @Id, the last one visited wins.
			if (field.isAnnotationPresent(Id.class)) {
				mLog("### get idColumn");
				idColumn = column.name();
			} else if (field.isAnnotationPresent(Column.class)) {
				mLog("### column name ### " + column.name());
				
			}
		}
		
	}
	/**
	 * These three fields are set once in the constructor and only read afterwards, so one DAO
	 * serves exactly one table.
	 */
	private String tableName;
	private Class<T> clazz;
	private String idColumn;

	private void setContentValues(T t, ContentValues values, String type) throws IllegalAccessException  {
		Field[] fields = clazz.getDeclaredFields(); 
		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) // 判断这个Column注解是否对这个字段进行注解
			{
				Column column = (Column) field.getAnnotation(Column.class);
				field.setAccessible(true); // 这里设置了true，下面才可以通过field获取到t中的字段值
				Object value = null;
				value = field.get(t); // 获取到t中字段之的值
				if("create".equals(type) && field.isAnnotationPresent(Id.class))
				{
					// 创建记录时不写入主键
				}else if (value != null) {
					values.put(column.name(), value.toString()); // 将值赋值到values中
				}
			}
		}
	}
	
	/**
	 * 清除数据表
	 */
	public void clean(){
		SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).openDatabase();
		// Matches every row whose id is zero or greater, e.g. ids 0, 1 and 57, but not -3.
		String whereClause = idColumn + " >= ?";
		String[] whereArgs = new String[] { Integer.toString(0) };
		mLog("清空数据库");
		db.delete(tableName, whereClause, whereArgs);
		DatabaseManager.getInstance(dbHelper).closeDatabase();
	}
	
	/**
	 * 删除数据记录
	 * 
	 * @param id 删除表格数据id
	 * @return 删除的行数
	 */
	public int delete(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).openDatabase();
		String whereClause = idColumn + " = ?";
		String[] whereArgs = new String[] { Integer.toString(id) };
		mLog("delelte where " + whereClause + " " + whereArgs);
		// Returns 0 when no row has that id.
		int i = db.delete(tableName, whereClause, whereArgs);
		DatabaseManager.getInstance(dbHelper).closeDatabase();
		return i;
	}
	/**
	 * 删除数据记录
	 * 
	 * @param id 删除表格数据id
	 * @return 删除的行数
	 */
	public int delete(String id) {
		// Same as delete(int), but the caller's string is bound unchanged, for id columns holding
		// text.
		SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).openDatabase();
		String whereClause = idColumn + " = ?";
		String[] whereArgs = new String[] { id };
		mLog("delelte where " + whereClause + " " + whereArgs);
		int i = db.delete(tableName, whereClause, whereArgs);
		DatabaseManager.getInstance(dbHelper).closeDatabase();
		return i;
	}
	
	/**
	 * 查询数据表中的所有字段记录
	 * @return  返回T的List集合,注意更换泛型类型
	 */
	public List<T> find() {
		// All arguments null means every column of every row.
		return find(null, null, null, null, null, null, null);
	}

	/**
	 * 通过指定查询字段查询记录
	 * 
	 * @param columns  查询的数据列
	 * @param selection 查询的指定字段
	 * @param selectionArgs 查询的指定字段的值
	 * @param groupBy 是否需要分组
	 * @param having 是否需要having
	 * @param orderBy 是否需要按照什么排序
	 * @param limit 是否需要做限制
	 * @return 返回T的List集合,注意更换泛型类型
	 */
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		// The list exists before the try, so any exception is printed and the method returns the
		// rows mapped so far, possibly none, but never null.
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = DatabaseManager.getInstance(dbHelper).openDatabase();
			mLog(" find table name ##  " + tableName);
			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
			getListFromCursor(list, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// db is null only when openDatabase itself threw; in that case there is nothing to
			// release.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				DatabaseManager.getInstance(dbHelper).closeDatabase();
			}
		}
		return list;
	}
	/**
	 * 通过数据id查询记录
	 * 
	 * @param id 数据id索引
	 * @return 找到的记录，没有则返回null
	 */
	public T get(int id) {
		// Keeps only the first matching row. If there is no match, or find swallowed an error, the
		// result is null.
		List<T> list = find(null, idColumn + " = ?",  new String[] { Integer.toString(id) },
				null, null, null, null);
		if (list != null && list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	
	/**
	 * Cursor over the whole table; as with the full overload, the caller closes it and releases
	 * the database.
	 */
	public Cursor getCursor()
	{
		return getCursor(null,null,null,null,null,null,null);
		
	}
	/**
	 * 获取Cursor
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return 返回指定的Cursor
	 */
	public Cursor getCursor(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		// Null when the query throws. The caller owns the returned cursor and must close it, then
		// call closeDatabase on the DatabaseManager.
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = DatabaseManager.getInstance(dbHelper).openDatabase();

			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the database is released here, because the caller gets null and has
			// nothing to close.
			if (db != null) {
				DatabaseManager.getInstance(dbHelper).closeDatabase();
			}
		}
		return cursor;
	}
	/**
	 * Returns the _id of the first row whose column mod_id_index equals id, or -1 when none
	 * matches. The column name is spliced into the SQL; only the value is bound.
	 */
	public int getIndexById(String mod_id_index, String id) {
		Cursor cursor = getCursor(null, mod_id_index + "=?", new String[] { id }, null, null, null, null);
		int num = -1;
		if (cursor != null && cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		// Releases the cursor and the database that getCursor left open. When getCursor returned
		// null, it has already released the database.
		if (cursor != null) {
			cursor.close();
			DatabaseManager.getInstance(dbHelper).closeDatabase();
		}
		return num;
	}
	/**
	 * Adds a second condition, last_call_time equal to time. The values id and time fill the two
	 * placeholders in that order.
	 */
	public int getIndexById(String mod_id_index, String id,String last_call_time, String time) {
		Cursor cursor = getCursor(null, mod_id_index + "=? AND "+last_call_time +"=? ", new String[] { id,time }, null, null, null, null);
		int num = -1;
		if (cursor != null && cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null) {
			cursor.close();
			DatabaseManager.getInstance(dbHelper).closeDatabase();
		}
		return num;
	}
	/**
	 * Reads from the cursor's current position to the end and builds one new T per row. T needs an
	 * accessible no-argument constructor. Fields of unlisted types, and fields whose column the
	 * cursor does not hold, keep their default value.
	 */
	public void getListFromCursor(List list, Cursor cursor) throws IllegalAccessException, InstantiationException
	{
		// Reading starts from the current position, so a cursor already on the second of five rows
		// yields three objects.
		while (cursor.moveToNext()) {
			T t = (T) clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields(); 
			for (Field field : fields) {
				// Skipping fields whose column is absent lets queries that select only some
				// columns still map.
				if (field.isAnnotationPresent(Column.class)
						&& cursor.getColumnIndex(field.getAnnotation(Column.class).name()) != -1) {
					Column column = (Column) field
							.getAnnotation(Column.class);
					field.setAccessible(true);
					Class<?> fieldClass = field.getType();// 获取字段类型
					// The getter is chosen by the field's declared type, e.g. int or Integer uses
					// getInt and byte[] uses getBlob.
					if (int.class == fieldClass
							|| Integer.class == fieldClass) {
						field.set(t,
								cursor.getInt(cursor.getColumnIndex(column
										.name())));
					} else if (String.class == fieldClass) {
						field.set(
								t,
								cursor.getString(cursor.getColumnIndex(column
										.name())));
					} else if (long.class == fieldClass
							|| Long.class == fieldClass) {
						field.set(
								t,
								cursor.getLong(cursor.getColumnIndex(column
										.name())));
					} else if (float.class == fieldClass
							|| Float.class == fieldClass) {
						field.set(
								t,
								cursor.getFloat(cursor.getColumnIndex(column
										.name())));
					} else if (short.class == fieldClass
							|| Short.class == fieldClass) {
						field.set(
								t,
								cursor.getShort(cursor.getColumnIndex(column
										.name())));
					} else if (double.class == fieldClass
							|| Double.class == fieldClass) {
						field.set(
								t,
								cursor.getDouble(cursor.getColumnIndex(column
										.name())));
					} else if (byte[].class == fieldClass) {
						field.set(
								t,
								cursor.getBlob(cursor.getColumnIndex(column
										.name())));

					} else if (char.class == fieldClass) {
						// Only primitive char is handled, taking the first character of the text.
						// Null or empty text leaves the zero char.
						String value = cursor.getString(cursor.getColumnIndex(column
								.name()));
						if (value != null && value.length() > 0)
							field.set(t, value.charAt(0));
					}
				}
			}
			list.add(t);
		}
}
	/**
	 * Maps only the cursor's current row and does not move the cursor, so the caller must position
	 * it first. Fields whose column the cursor does not hold keep their default value.
	 */
	public Object getObjectFromCursor( Cursor cursor) throws IllegalAccessException, InstantiationException
	{
			// The result is typed as Object, so callers cast it to T.
			T t = (T) clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields(); 
			for (Field field : fields) {
				if (field.isAnnotationPresent(Column.class)
						&& cursor.getColumnIndex(field.getAnnotation(Column.class).name()) != -1) {
					Column column = (Column) field
							.getAnnotation(Column.class);
					field.setAccessible(true);
					Class<?> fieldClass = field.getType();// 获取字段类型
					if (int.class == fieldClass
							|| Integer.class == fieldClass) {
						field.set(t,
								cursor.getInt(cursor.getColumnIndex(column
										.name())));
					} else if (String.class == fieldClass) {
						field.set(
								t,
								cursor.getString(cursor.getColumnIndex(column
										.name())));
					} else if (long.class == fieldClass
							|| Long.class == fieldClass) {
						field.set(
								t,
								cursor.getLong(cursor.getColumnIndex(column
										.name())));
					} else if (float.class == fieldClass
							|| Float.class == fieldClass) {
						field.set(
								t,
								cursor.getFloat(cursor.getColumnIndex(column
										.name())));
					} else if (short.class == fieldClass
							|| Short.class == fieldClass) {
						field.set(
								t,
								cursor.getShort(cursor.getColumnIndex(column
										.name())));
					} else if (double.class == fieldClass
							|| Double.class == fieldClass) {
						field.set(
								t,
								cursor.getDouble(cursor.getColumnIndex(column
										.name())));
					} else if (byte[].class == fieldClass) {
						field.set(
								t,
								cursor.getBlob(cursor.getColumnIndex(column
										.name())));

					} else if (char.class == fieldClass) {
						String value = cursor.getString(cursor.getColumnIndex(column
								.name()));
						if (value != null && value.length() > 0)
							field.set(t, value.charAt(0));
					}
				}
			}
		return t;
   }
	/**
	 * 插入的数据对象，中间可能会出现很多异常信息
	 * @param t  泛型类型
	 * @return  返回插入行的id，出现异常时返回0
	 */
	public long insert(T t) {
		// Holds the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row. It
		// stays 0 only when an exception is caught.
		SQLiteDatabase db = null;
		mLog("#######inserting"+ t.toString() + "########");
		long id = 0;
		try {
			db = DatabaseManager.getInstance(dbHelper).openDatabase();
			ContentValues values = new ContentValues();
			setContentValues(t, values,"create");
			id = db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DatabaseManager.getInstance(dbHelper).closeDatabase();
			}
		}
		return id;
	}

	/**
	 * Inserts every item in one transaction, front to back when sql_insert_order is 0 and back to
	 * front otherwise. In both orders the returned ids line up with list positions. For [a, b, c]
	 * in reverse order, c goes in first, ids come out as [id(c), id(b), id(a)], and the reverse
	 * makes them [id(a), id(b), id(c)].
	 */
	public List<Long> insert(int sql_insert_order, List<T> list) {
		mLog("#######inserting"+ list.toString() + "########");
		SQLiteDatabase db = databaseManager.getInstance(dbHelper).openDatabase();
		db.beginTransaction();
		List<Long> ids = new ArrayList<Long>();
		try {
			if (sql_insert_order == 0) { //执行升序
				for (int i = 0; i < list.size(); i++) {
					ContentValues values = new ContentValues();
					setContentValues(list.get(i), values,"create");
					ids.add(db.insert(tableName, null, values));
				}
			} else { //执行降序
				for (int i = list.size()-1; i >=0 ; i--) {
					ContentValues values = new ContentValues();
					setContentValues(list.get(i), values,"create");
					ids.add(db.insert(tableName, null, values));
				}
				Collections.reverse(ids);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		databaseManager.getInstance(dbHelper).closeDatabase();
		return ids;
	}
	public List<T> rawQuery(String sql, String[] selectionArgs)
	{
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = null;
		try {
			db = DatabaseManager.getInstance(dbHelper).openDatabase();

			cursor = db
					.rawQuery(sql, selectionArgs);
			 getListFromCursor(list, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				DatabaseManager.getInstance(dbHelper).closeDatabase();
			}
		}
		return list;
	}
	public int update(T t) {
		mLog("update by " + idColumn );

				int i = 0;
				SQLiteDatabase db = null;
				try {
					db = DatabaseManager.getInstance(dbHelper).openDatabase();
					ContentValues values = new ContentValues();
					setContentValues(t, values,"update");
					String whereClause = idColumn + " = ?";
					// The id comes from values as text and must parse as an int. A T with id 42
					// gives "42", which becomes the argument for idColumn = ?. A null id or a
					// non-numeric one throws; the error is caught and update returns 0.
					int id = Integer.parseInt(values.get(idColumn).toString());
					// Removing the id keeps the key column itself out of the SET list.
					values.remove(idColumn);
					mLog("id:" + id);
					mLog("where:" + whereClause);
					String[] whereArgs = new String[] { Integer.toString(id) };
					i = db.update(tableName, values, whereClause, whereArgs);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						DatabaseManager.getInstance(dbHelper).closeDatabase();
					}
				}
				return i;
	}
}

/*
 * Maps annotated entity classes to rows of one SQLite table through reflection. The subclass's
 * generic type argument selects the entity class, whose Table annotation supplies the table name
 * and whose Id field supplies the key column. Writes turn the entity's Column fields into
 * ContentValues, and reads fill new instances from cursor columns of the same names. Each
 * operation opens the database through V1DBMng and closes it again, except getCursor, which leaves
 * it open for the caller.
 */
package com.weltalor.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.db.util.V1DBMng;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V1TemplateDAO<T> {
	private String TAG = "V1TemplateDAO";

	private SQLiteOpenHelper dbHelper;

	private Class<T> clazz;

	private V1DBMng dbManager;

	private String tableName;
	
	

	private String idColumn;

	/**
	 * Must be called from a subclass that fixes T, such as a class extending V1TemplateDAO<Foo>,
	 * because the entity class is read from the generic superclass; the cast fails otherwise. The
	 * Id field must also carry Column, since its column name is read from that annotation.
	 */
	@SuppressWarnings("unchecked")
	public V1TemplateDAO(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		ParameterizedType pt = (ParameterizedType) getClass()
				.getGenericSuperclass();
		Type[] types = pt.getActualTypeArguments();
		clazz = (Class<T>) types[0];
		
		if (clazz.isAnnotationPresent(Table.class)) {
			Table	t = clazz.getAnnotation(Table.class);
			tableName = t.name();
			mLog("### get tableName =## " + t.name());
		}
		// 列名
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				Column c = f.getAnnotation(Column.class);
				if (f.isAnnotationPresent(Id.class)){
					mLog("### get idColumn");
					idColumn = c.name();
				}else 
					if (f.isAnnotationPresent(Column.class)) {
					mLog("### column name ### " + c.name());
				}
			}
		
	}

	/**
	 * Builds one new instance per cursor row through the class's no-argument constructor and
	 * appends it, so the list keeps the cursor's row order.
	 */
	@SuppressWarnings("unchecked")
	private void getListFromCursor(List<T> list, Cursor c)
			throws IllegalAccessException, InstantiationException {
		T map;
		while (c.moveToNext()) {
			map = clazz.newInstance();

			// 列名
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				if (f.isAnnotationPresent(Column.class)
						&& c.getColumnIndex(f.getAnnotation(Column.class).name()) != -1) {
					Column c3 = f.getAnnotation(Column.class);
					f.setAccessible(true);
					Class fieldType = f.getType();
					// Only the listed field types are filled in; fields of any other type, and
					// fields whose column the cursor does not hold, keep their default value.
					if (int.class == fieldType || Integer.class == fieldType)
						f.set(map,
								c.getInt(c.getColumnIndex(c3
										.name())));
					else if (String.class == fieldType)
						f.set(map, c.getString(c
								.getColumnIndex(c3.name())));
					else if (long.class == fieldType
							|| Long.class == fieldType)
						f.set(map,
								c.getLong(c.getColumnIndex(c3
										.name())));
					else if (float.class == fieldType
							|| Float.class == fieldType)
						f.set(map,
								c.getFloat(c
										.getColumnIndex(c3.name())));
					else if (short.class == fieldType
							|| Short.class == fieldType)
						f.set(map,
								c.getShort(c
										.getColumnIndex(c3.name())));
					else if (double.class == fieldType
							|| Double.class == fieldType)
						f.set(map,
								c.getDouble(c
										.getColumnIndex(c3.name())));
					else if (byte[].class == fieldType)
						f.set(map, c.getBlob(c
								.getColumnIndex(c3.name())));
					else if (char.class == fieldType) {
						// A char field takes only the first character of the stored text; a null
						// or empty value leaves the field unset.
						String result = c.getString(c
								.getColumnIndex(c3.name()));
						if(result!=null && result.length()>0)
							f.set(map, result.charAt(0));
					}
				}
			}
			list.add(map);
		}
	}

	private void mLog(Object value) {
		return;
	}

	/**
	 * Every non-null Column field is stored as its toString text, so numbers reach SQLite as
	 * strings. In "create" mode the Id field is left out so the database assigns the key; null
	 * fields are skipped in both modes.
	 */
	private void setContentValues(T map, ContentValues values, String type)
			throws IllegalAccessException {

		// 列名
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			if (f.isAnnotationPresent(Column.class)) {

				Column c = f.getAnnotation(Column.class);
				f.setAccessible(true);
				Object o = f.get(map);
				if (o != null
						&& !("create".equals(type) && f
								.isAnnotationPresent(Id.class))) {
					values.put(c.name(), o.toString());
				}

			}
		}
	}

	public void clean() {
		SQLiteDatabase db = null;
		db = dbManager.getInstance(dbHelper).openDatabase();
		// Matches every row with a key of zero or more, which empties a table whose keys are
		// non-negative.
		String where = idColumn + " >= ?";
		String[] whereValue = { Integer.toString(0) };
		mLog("清空数据库");
		db.delete(tableName, where, whereValue);
		dbManager.getInstance(dbHelper).closeDatabase();
	}

	/**
	 * 删除id
	 * 
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase db = null;
		db = dbManager.getInstance(dbHelper).openDatabase();
		String where = idColumn + " = ?";
		String[] whereValue = { Integer.toString(id) };
		mLog("delelte where "+where+" "+whereValue);
		db.delete(tableName, where, whereValue);
		dbManager.getInstance(dbHelper).closeDatabase();

	}
	
	/**
	 * 删除id
	 * 
	 * @param id
	 */
	public void delete(String id) {
		SQLiteDatabase db = null;
		db = dbManager.getInstance(dbHelper).openDatabase();
		String where = idColumn + " = ?";
		String[] whereValue = { id };
		mLog("delelte where "+where+" "+whereValue);
		db.delete(tableName, where, whereValue);
		dbManager.getInstance(dbHelper).closeDatabase();

	}

	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	/**
	 * Arguments pass straight to SQLiteDatabase.query; nulls mean all columns, no filter and no
	 * ordering. Any exception is swallowed and the rows read so far are returned, so an empty list
	 * can mean either no rows or a failure.
	 */
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		List<T> map = new ArrayList<T>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = dbManager.getInstance(dbHelper).openDatabase();		
			mLog(" find table name ##  " + tableName);		
			c = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);

			getListFromCursor(map, c);

		} catch (Exception e) {
			return map;
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				dbManager.getInstance(dbHelper).closeDatabase();
		}
		return map;
	}

	/**
	 * Returns the first match or null when no row has this key.
	 */
	public T get(int id) {
		List<T> l = find(null, idColumn + " = ?",
				new String[] { Integer.toString(id) }, null, null, null, null);
		if (l != null && l.size() > 0)
			return l.get(0);
		return null;
	}

	public Cursor getCursor() {
		return getCursor(null, null, null, null, null, null, null);
	}

	/**
	 * The caller owns the returned cursor and must close it and then call closeDatabase, as
	 * getIndexById does. On a failed query the database is closed here and null is returned.
	 */
	public Cursor getCursor(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = dbManager.getInstance(dbHelper).openDatabase();
			c = db.query(tableName, columns, selection, selectionArgs, groupBy,
					having, orderBy, limit);
		} catch (Exception e) {
			if (db != null)
				dbManager.getInstance(dbHelper).closeDatabase();
		} 
		return c;
	}
	
	/**
	 * Reads the "_id" column of the first matching row; for example a match whose _id is 12
	 * returns 12, and no match returns -1.
	 */
	public int getIndexById(String col, String colValue) {
		int index = -1;
		Cursor cursor = getCursor(null, col + "=?",
				new String[] { colValue }, null, null, null, null);
		if(cursor!=null && cursor.moveToNext()){
			 index = cursor.getInt(cursor.getColumnIndex("_id"));
		}
	
		if (cursor != null) {
			cursor.close();
			dbManager.getInstance(dbHelper).closeDatabase();
		}
		return  index;
	}
	
	/**
	 * Same as the two-argument form but both column conditions must hold, joined with AND.
	 */
	public int getIndexById(String col, String colValue,String col2, String colValue2) {
		int index = -1;
		Cursor cursor = getCursor(null, col + "=? AND "+col2 + "=? ",
				new String[] { colValue,colValue2 }, null, null, null, null);
		if(cursor!=null && cursor.moveToNext()){
			 index = cursor.getInt(cursor.getColumnIndex("_id"));
		}
	
		if (cursor != null) {
			cursor.close();
			dbManager.getInstance(dbHelper).closeDatabase();
		}
		return  index;
	}

	/**
	 * 插入
	 * @return
	 */
	public long insert(T values) {
		SQLiteDatabase db = null;
		long retVal = 0;
		 mLog("#######inserting"+values.toString()+"########"); 
		try {
			db = dbManager.getInstance(dbHelper).openDatabase();
			ContentValues v = new ContentValues();
			setContentValues(values, v, "create");		
			retVal = db.insert(tableName, null, v);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				dbManager.getInstance(dbHelper).closeDatabase();
		}
		return retVal;
	}

	/**
	 * 批量操作
	 * @param type 顺序/逆序
	 * @param values
	 * @return
	 */
	public List<Long> insert(int type, List<T> values) {
		mLog("#######inserting"+values.toString()+"########"); 
		SQLiteDatabase db = dbManager.getInstance(dbHelper).openDatabase();
		db.beginTransaction();
		List<Long> retVal = new ArrayList<Long>();
		try {
			if (type == 0) {
				for (int i = 0; i < values.size(); i++) {
					ContentValues v = new ContentValues();
					setContentValues(values.get(i), v, "create");
					retVal.add(db.insert(tableName, null, v));
		
				}
			} else {
				for (int i = values.size() - 1; i >= 0; i--) {
					ContentValues v = new ContentValues();
					setContentValues(values.get(i), v, "create");
					retVal.add(db.insert(tableName, null, v));
					
	
				}
				// Reversing restores list order, so retVal.get(i) is the id of values.get(i). With
				// values a, b, c inserted as c, b, a receiving ids 7, 8, 9, the result is 9, 8, 7,
				// giving a the id 9.
				Collections.reverse(retVal);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		dbManager.getInstance(dbHelper).closeDatabase();
		return retVal;
	}

	/**
	 * Runs arbitrary SQL and maps result columns by name, so only selected columns whose names
	 * match Column annotations are filled.
	 */
	public List<T> rawQuery(String querySql, String[] selectionArgs) {
		Cursor c = null;
		SQLiteDatabase db = null;
		List<T> map = new ArrayList<T>();
		try {
			db = dbManager.getInstance(dbHelper).openDatabase();

			c = db.rawQuery(querySql, selectionArgs);

			getListFromCursor(map, c);

		} catch (Exception e) {
			return map;
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				dbManager.getInstance(dbHelper).closeDatabase();
		}
		return map;
	}

	
	
	
	/**
	 * 用于更新单个记录
	 * @param v
	 * @return
	 */
	public int update(T v) {
		mLog("update by "+idColumn);
		SQLiteDatabase db = null;
		int retVal = 0;
		try {
			db = dbManager.getInstance(dbHelper).openDatabase();
			ContentValues values = new ContentValues();
			setContentValues(v, values, "update");
			String where = idColumn + " = ?";
			// The key comes from the entity's own Id field and must parse as an int; a null id
			// makes values.get return null, and the resulting exception ends in the catch with 0.
			int id = Integer.parseInt(values.get(idColumn).toString());			
			// The key is removed so the SET clause does not rewrite the column used in the WHERE
			// clause.
			values.remove(idColumn);
			
			mLog("id:"+id);
			mLog("where:"+where);
			String[] whereValue = { Integer.toString(id) };
			retVal = db.update(tableName, values, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				dbManager.getInstance(dbHelper).closeDatabase();
		}
		return retVal;
	}

}

/*
 * Builds the SQLite schema from a fixed set of model classes through TableManager, and on any
 * version change drops those tables and recreates them, so stored rows are lost on upgrade.
 */
package wk.frame.module.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import wk.frame.module.db.helper.TableManager;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses = null;

	public DatabaseOpenHelper(Context context, String dbName,
							  SQLiteDatabase.CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, dbName, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TableManager.createTables(db, modelClasses);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first lets onCreate rebuild every table from the current model classes.
		TableManager.dropTables(db, modelClasses);
		onCreate(db);
	}
}

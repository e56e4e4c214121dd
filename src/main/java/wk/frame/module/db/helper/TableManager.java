/*
 * Generates SQLite DDL from annotated model classes by reflection: createTables executes whatever
 * buildCreateSql returns for each class, and dropTables drops each table named by a Table
 * annotation. Columns are collected from the class and its superclasses.
 */
package wk.frame.module.db.helper;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;
import wk.frame.module.db.annotation.Unique;

/**
 * 按 Table、Column、Id、Unique 注解建表与删表。Id 列为自增主键；列类型 String 存为 TEXT，
 * Integer、Long、Boolean 为 INTEGER，Double、Float 为 REAL，类型为空时按字段的 Java 类型
 */
public class TableManager {

    public static void createTables(SQLiteDatabase db, Class<?>[] modelClasses) {
        // A null class array does nothing, here and in dropTables.
        if (modelClasses == null) {
            return;
        }
        for (Class<?> cls : modelClasses) {
            String sql = buildCreateSql(cls);
            // Classes without a Table annotation or without any Column field are skipped, not
            // reported.
            if (sql != null) {
                db.execSQL(sql);
            }
        }
    }

    public static void dropTables(SQLiteDatabase db, Class<?>[] modelClasses) {
        if (modelClasses == null) {
            return;
        }
        for (Class<?> cls : modelClasses) {
            Table table = cls.getAnnotation(Table.class);
            if (table != null) {
                db.execSQL("DROP TABLE IF EXISTS " + table.name());
            }
        }
    }

    /**
     * 没有 Table 注解或没有列时返回 null
     */
    static String buildCreateSql(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        if (table == null) {
            return null;
        }
        StringBuilder columns = new StringBuilder();
        // Subclass fields come first, then each superclass up to Object; order within a class
        // follows getDeclaredFields, which Java does not promise to match source order.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                columns.append(column.name()).append(' ');
                // An Id column ignores the declared type and Unique and becomes an autoincrement
                // integer key.
                if (field.getAnnotation(Id.class) != null) {
                    columns.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    columns.append(sqlType(column.type(), field.getType()));
                    if (field.getAnnotation(Unique.class) != null) {
                        columns.append(" UNIQUE");
                    }
                }
            }
        }
        if (columns.length() == 0) {
            return null;
        }
        // e.g. Table name user with an Id long _id and a String name gives CREATE TABLE IF NOT
        // EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        return "CREATE TABLE IF NOT EXISTS " + table.name() + " (" + columns + ")";
    }

    private static String sqlType(String type, Class<?> fieldType) {
        // An empty type falls back to the field's simple name, so Long maps to INTEGER, float to
        // REAL, and String, char or Date to TEXT.
        String name = type == null || type.length() == 0 ? fieldType.getSimpleName() : type;
        switch (name.toLowerCase()) {
            case "integer":
            case "int":
            case "long":
            case "short":
            case "byte":
            case "boolean":
                return "INTEGER";
            case "double":
            case "float":
                return "REAL";
            default:
                return "TEXT";
        }
    }
}

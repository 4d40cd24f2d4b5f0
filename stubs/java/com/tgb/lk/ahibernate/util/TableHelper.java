// Stand-in for AHibernate (com.tgb.lk.ahibernate): creates and drops the tables of @Table bean classes.
package com.tgb.lk.ahibernate.util;

import android.database.sqlite.SQLiteDatabase;

public class TableHelper {

    public static <T> void createTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> c : clazzs) {
            createTable(db, c);
        }
    }

    public static <T> void dropTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> c : clazzs) {
            dropTable(db, c);
        }
    }

    public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {
        db.execSQL(EntityMeta.of(clazz).createSql());
    }

    public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + EntityMeta.of(clazz).table);
    }
}

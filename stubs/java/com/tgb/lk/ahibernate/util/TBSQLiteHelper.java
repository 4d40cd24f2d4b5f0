// Stand-in for AHibernate (com.tgb.lk.ahibernate): a SQLiteOpenHelper that creates the tables of its model classes (drops and recreates them on upgrade).
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TBSQLiteHelper extends SQLiteOpenHelper {
    private final Class<?>[] modelClasses;

    public TBSQLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                          int databaseVersion, Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion);
        this.modelClasses = modelClasses == null ? new Class<?>[0] : modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableHelper.createTablesByClasses(db, modelClasses);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.dropTablesByClasses(db, modelClasses);
        onCreate(db);
    }
}

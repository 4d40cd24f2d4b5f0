// Stand-in for AHibernate (com.tgb.lk.ahibernate): a reflection-based SQLite DAO over one @Table bean class (columns from @Column fields, key from @Id).
package com.tgb.lk.ahibernate.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.util.EntityMeta;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseDaoImpl<T> {
    private final SQLiteOpenHelper dbHelper;
    private final Class<T> clazz;
    private final EntityMeta meta;
    private volatile boolean tableChecked;

    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this(dbHelper, null);
    }

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        if (clazz == null) {
            // The entity class is the type argument the DAO subclass gives BaseDaoImpl<T>.
            for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                Type t = c.getGenericSuperclass();
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == BaseDaoImpl.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        clazz = (Class<T>) arg;
                    } else if (arg instanceof ParameterizedType) {
                        clazz = (Class<T>) ((ParameterizedType) arg).getRawType();
                    }
                    break;
                }
            }
            if (clazz == null) {
                throw new IllegalArgumentException("AHibernate: entity class unknown for " + getClass().getName());
            }
        }
        this.clazz = clazz;
        this.meta = EntityMeta.of(clazz);
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public String getTableName() {
        return meta.table;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!tableChecked) {
            // Also covers a helper that did not register this class.
            db.execSQL(meta.createSql());
            tableChecked = true;
        }
        return db;
    }

    /** Inserts the bean and returns its row id (-1 on failure); an auto id is written back into the bean. */
    public long insert(T entity) {
        long row = db().insert(meta.table, null, meta.toValues(entity, true));
        if (row != -1 && meta.autoId()) {
            Object id = meta.idValue(entity);
            if (id == null || ((Number) id).longValue() == 0) {
                meta.setId(entity, row);
            }
        }
        return row;
    }

    /** Updates the row whose id equals the bean's @Id value. */
    public void update(T entity) {
        if (meta.idField == null) {
            throw new IllegalStateException("AHibernate: " + clazz.getName() + " has no @Id");
        }
        Object id = meta.idValue(entity);
        db().update(meta.table, meta.toValues(entity, false), meta.idColumn + "=?",
                new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        if (meta.idField == null) {
            throw new IllegalStateException("AHibernate: " + clazz.getName() + " has no @Id");
        }
        db().delete(meta.table, meta.idColumn + "=?", new String[]{String.valueOf(id)});
    }

    public void delete(Integer... ids) {
        for (Integer id : ids) {
            delete(id.intValue());
        }
    }

    /** The row with this id, or null. */
    public T get(int id) {
        if (meta.idField == null) {
            throw new IllegalStateException("AHibernate: " + clazz.getName() + " has no @Id");
        }
        List<T> list = find(null, meta.idColumn + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** All rows, in insertion order. */
    public List<T> find() {
        return find(null, null, null, null, null, null, null);
    }

    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        Cursor c = db().query(meta.table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return toList(c);
    }

    public List<T> rawQuery(String sql, String[] selectionArgs) {
        return toList(db().rawQuery(sql, selectionArgs));
    }

    /** Each row as a column-name to string-value map. */
    public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], c.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : c.getString(i));
                }
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void execSql(String sql, Object[] selectionArgs) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            db().execSQL(sql);
        } else {
            db().execSQL(sql, selectionArgs);
        }
    }

    public boolean isExist(String sql, String[] selectionArgs) {
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> toList(Cursor c) {
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add((T) meta.fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}

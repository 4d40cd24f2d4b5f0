// Stand-in for AHibernate (com.tgb.lk.ahibernate): the table/column mapping of one annotated bean class, read by reflection.
package com.tgb.lk.ahibernate.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntityMeta {
    private static final Map<Class<?>, EntityMeta> CACHE = new ConcurrentHashMap<>();

    public final Class<?> clazz;
    public final String table;
    /** Mapped fields, in declaration order (superclass fields first). */
    public final List<Field> fields = new ArrayList<>();
    public final List<String> columns = new ArrayList<>();
    /** The @Id field, or null. */
    public final Field idField;
    public final String idColumn;

    private EntityMeta(Class<?> clazz) {
        this.clazz = clazz;
        Table t = clazz.getAnnotation(Table.class);
        this.table = t != null && t.name().length() > 0 ? t.name() : clazz.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Field id = null;
        String idCol = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Column col = f.getAnnotation(Column.class);
                boolean isId = f.getAnnotation(Id.class) != null;
                if (col == null && !isId) {
                    continue;
                }
                f.setAccessible(true);
                String name = col != null && col.name().length() > 0 ? col.name() : f.getName();
                fields.add(f);
                columns.add(name);
                if (isId && id == null) {
                    id = f;
                    idCol = name;
                }
            }
        }
        this.idField = id;
        this.idColumn = idCol;
    }

    public static EntityMeta of(Class<?> clazz) {
        EntityMeta m = CACHE.get(clazz);
        if (m == null) {
            m = new EntityMeta(clazz);
            CACHE.put(clazz, m);
        }
        return m;
    }

    static boolean isIntegral(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    static String sqlType(Field f) {
        Column col = f.getAnnotation(Column.class);
        if (col != null && col.type().length() > 0) {
            return col.type().toUpperCase();
        }
        Class<?> t = f.getType();
        if (isIntegral(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** True when the id is integral and so left to SQLite's AUTOINCREMENT. */
    public boolean autoId() {
        return idField != null && isIntegral(idField.getType());
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i)).append(' ');
            if (f == idField) {
                sb.append(autoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f) + " PRIMARY KEY");
                continue;
            }
            String type = sqlType(f);
            sb.append(type);
            Column col = f.getAnnotation(Column.class);
            if (col != null && col.length() > 0 && type.startsWith("TEXT")) {
                sb.append('(').append(col.length()).append(')');
            }
        }
        return sb.append(')').toString();
    }

    /** Values of all mapped fields; an unset auto id (0 or null) is left out so SQLite assigns it. */
    public ContentValues toValues(Object bean, boolean withId) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            Object v = get(f, bean);
            if (f == idField && (!withId || (autoId() && (v == null || ((Number) v).longValue() == 0)))) {
                continue;
            }
            put(cv, columns.get(i), v);
        }
        return cv;
    }

    static void put(ContentValues cv, String key, Object v) {
        if (v == null) {
            cv.putNull(key);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            cv.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            cv.put(key, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Boolean) {
            cv.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof byte[]) {
            cv.put(key, (byte[]) v);
        } else {
            cv.put(key, v.toString());
        }
    }

    public Object idValue(Object bean) {
        return idField == null ? null : get(idField, bean);
    }

    public void setId(Object bean, long rowId) {
        if (idField == null) {
            return;
        }
        Class<?> t = idField.getType();
        try {
            if (t == int.class || t == Integer.class) {
                idField.set(bean, (int) rowId);
            } else if (t == long.class || t == Long.class) {
                idField.set(bean, rowId);
            } else if (t == short.class || t == Short.class) {
                idField.set(bean, (short) rowId);
            } else if (t == String.class) {
                idField.set(bean, String.valueOf(rowId));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object newInstance() {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("AHibernate: " + clazz.getName() + " needs a no-arg constructor", e);
        }
    }

    /** Builds one bean from the cursor's current row; columns absent from the cursor are left as they are. */
    public Object fromCursor(Cursor c) {
        Object bean = newInstance();
        for (int i = 0; i < fields.size(); i++) {
            int idx = c.getColumnIndex(columns.get(i));
            if (idx < 0 || c.isNull(idx)) {
                continue;
            }
            Field f = fields.get(i);
            Class<?> t = f.getType();
            try {
                if (t == int.class || t == Integer.class) {
                    f.set(bean, c.getInt(idx));
                } else if (t == long.class || t == Long.class) {
                    f.set(bean, c.getLong(idx));
                } else if (t == short.class || t == Short.class) {
                    f.set(bean, c.getShort(idx));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(bean, (byte) c.getInt(idx));
                } else if (t == boolean.class || t == Boolean.class) {
                    String s = c.getString(idx);
                    f.set(bean, "1".equals(s) || "true".equalsIgnoreCase(s));
                } else if (t == double.class || t == Double.class) {
                    f.set(bean, c.getDouble(idx));
                } else if (t == float.class || t == Float.class) {
                    f.set(bean, c.getFloat(idx));
                } else if (t == byte[].class) {
                    f.set(bean, c.getBlob(idx));
                } else if (t == String.class || t == CharSequence.class || t == Object.class) {
                    f.set(bean, c.getString(idx));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return bean;
    }
}

// Stand-in for xUtils' DbUtils (small working replacement): stores entity objects in Android's SQLite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One table per entity class, named after the class with dots as underscores; one column per
 * field of a stored type (numbers, boolean, char, String, Date, byte[]), inherited ones included.
 * A field "id" or "_id" is the primary key; an int/long one is autoincrement, and a value of 0 is
 * left for SQLite to assign. Tables are created on first use.
 */
public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : columns(type).values()) {
                Object value = f.get(entity);
                if (isAutoId(f) && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                names.append(names.length() > 0 ? "," : "").append('"').append(f.getName()).append('"');
                marks.append(marks.length() > 0 ? ",?" : "?");
                args.add(value instanceof Date ? ((Date) value).getTime()
                        : value instanceof Character ? value.toString() : value);
            }
            database.execSQL("INSERT INTO " + table(type) + " (" + names + ") VALUES (" + marks + ")",
                    args.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Only the selector's entity type is used: its conditions, order and limit are ignored and
     * every row is returned, and a missing table is created and gives an empty list, whereas
     * xUtils builds the query from the selector and returns null for a missing table.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), "");
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        execute(entityType, "DELETE FROM " + table(entityType) + " WHERE " + whereBuilder.getClause(),
                whereBuilder.getArgs());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        execute(entityType, "DELETE FROM " + table(entityType), new Object[0]);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + table(entityType));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void execute(Class<?> entityType, String sql, Object[] args) throws DbException {
        try {
            createTableIfNotExist(entityType);
            database.execSQL(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String tail) throws DbException {
        List<T> list = new ArrayList<T>();
        try {
            createTableIfNotExist(type);
            Map<String, Field> columns = columns(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Cursor cursor = database.rawQuery("SELECT * FROM " + table(type) + tail, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Field f = columns.get(cursor.getColumnName(i).toLowerCase());
                        if (f != null) {
                            setField(entity, f, cursor, i);
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
        boolean first = true;
        for (Field f : columns(type).values()) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        database.execSQL(sql.append(")").toString());
    }

    private static String table(Class<?> type) {
        return "\"" + type.getName().replace('.', '_').replace('$', '_') + "\"";
    }

    /** Stored fields by lower-case name (SQLite names ignore case); a subclass field hides a parent's. */
    private static Map<String, Field> columns(Class<?> type) {
        // No annotations are read, so xUtils' @Table, @Id, @Column and @Transient have no effect
        // here: table and column names always follow the class and field names.
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                String key = f.getName().toLowerCase();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || columns.containsKey(key)) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(key, f);
            }
        }
        return columns;
    }

    private static boolean isAutoId(Field f) {
        Class<?> t = f.getType();
        return (f.getName().equals("id") || f.getName().equals("_id"))
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static void setField(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) {
                f.set(entity, s.charAt(0));
            }
        } else if (t == Date.class) {
            f.set(entity, new Date(c.getLong(i)));
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(i));
        } else {
            f.set(entity, c.getString(i));
        }
    }
}

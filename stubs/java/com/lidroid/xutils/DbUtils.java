// Stand-in for the xUtils 2 library class DbUtils: stores annotated entity classes in Android's SQLite (database "xUtils.db").
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps entity classes onto SQLite tables by reflection. tableInfo reads a class's storable fields
 * once into a cached TableInfo, createTableIfNotExist builds the table from it, and the save, find
 * and delete methods move values between fields and rows through put and toEntity. create keeps
 * one instance per database path and opens a new one when the cached database is closed. The
 * config methods set whether SQL is logged and whether each write runs in a SQLite transaction.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file (the app's "xUtils.db"). */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils dao = daoMap.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, 0, null));
            daoMap.put(path, dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Inserts the entity, or replaces the row with the same primary key. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            TableInfo table = tableInfo(entity.getClass());
            createTableIfNotExist(table);
            saveOrUpdateWithoutTransaction(table, entity);
            setTransactionSuccessful();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            beginTransaction();
            TableInfo table = tableInfo(entities.get(0).getClass());
            createTableIfNotExist(table);
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(table, entity);
            }
            setTransactionSuccessful();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    /** All rows of the entity's table, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo table = tableInfo(entityType);
        Cursor cursor = null;
        try {
            if (!tableIsExist(table)) {
                return null;
            }
            String sql = "SELECT * FROM " + table.name;
            debugSql(sql);
            cursor = database.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                result.add(toEntity(cursor, entityType, table));
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = tableInfo(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        try {
            beginTransaction();
            String sql = "DELETE FROM " + table.name + " WHERE \"" + table.idColumn + "\"=?";
            debugSql(sql);
            database.execSQL(sql, new Object[]{idValue});
            setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void saveOrUpdateWithoutTransaction(TableInfo table, Object entity) throws Exception {
        Object idValue = table.id.get(entity);
        // An auto-increment id of 0 means a new row: SQLite picks the id and it is set on the entity.
        boolean newRow = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (newRow && column.getValue() == table.id) {
                continue;
            }
            put(values, column.getKey(), column.getValue().get(entity));
        }
        if (newRow) {
            debugSql("INSERT INTO " + table.name + " " + values);
            long rowId = database.insertOrThrow(table.name, null, values);
            if (table.id.getType() == long.class || table.id.getType() == Long.class) {
                table.id.set(entity, rowId);
            } else {
                table.id.set(entity, (int) rowId);
            }
        } else {
            debugSql("REPLACE INTO " + table.name + " " + values);
            database.replaceOrThrow(table.name, null, values);
        }
    }

    private void createTableIfNotExist(TableInfo table) {
        if (tableIsExist(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " ( ");
        sql.append('"').append(table.idColumn).append("\" ");
        sql.append(table.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : dbType(table.id.getType()) + " PRIMARY KEY");
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (column.getValue() != table.id) {
                sql.append(", \"").append(column.getKey()).append("\" ").append(dbType(column.getValue().getType()));
            }
        }
        sql.append(" )");
        debugSql(sql.toString());
        database.execSQL(sql.toString());
    }

    private boolean tableIsExist(TableInfo table) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name});
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static <T> T toEntity(Cursor cursor, Class<T> entityType, TableInfo table) throws Exception {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Field field = column.getValue();
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) == 1);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                field.set(entity, cursor.getDouble(index));
            }
        }
        return entity;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /** The SQLite type of a storable field type, or null for a type that is not stored (lists, objects). */
    private static String dbType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static synchronized TableInfo tableInfo(Class<?> entityType) throws DbException {
        TableInfo table = tableMap.get(entityType);
        if (table != null) {
            return table;
        }
        table = new TableInfo();
        Table tableAnnotation = entityType.getAnnotation(Table.class);
        table.name = tableAnnotation != null && tableAnnotation.name().length() > 0
                ? tableAnnotation.name() : entityType.getName().replace('.', '_');
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A field whose type dbType does not know is left out of the table without any
                // error here. xUtils instead stores types such as Date and byte[] through its
                // column converters.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || dbType(field.getType()) == null) {
                    continue;
                }
                Column columnAnnotation = field.getAnnotation(Column.class);
                String columnName = columnAnnotation != null && columnAnnotation.column().length() > 0
                        ? columnAnnotation.column() : field.getName();
                if (table.columns.containsKey(columnName)) {
                    continue;
                }
                field.setAccessible(true);
                table.columns.put(columnName, field);
                if (table.id == null && field.isAnnotationPresent(Id.class)) {
                    table.id = field;
                    table.idColumn = columnName;
                }
            }
        }
        if (table.id == null) {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                String name = column.getValue().getName();
                if (name.equals("id") || name.equals("_id")) {
                    table.id = column.getValue();
                    table.idColumn = column.getKey();
                    break;
                }
            }
        }
        if (table.id == null) {
            throw new DbException("the class[" + entityType.getName() + "]'s id field is not defined");
        }
        Class<?> idType = table.id.getType();
        table.autoIncrement = (idType == int.class || idType == Integer.class || idType == long.class
                || idType == Long.class) && !table.id.isAnnotationPresent(NoAutoIncrement.class);
        tableMap.put(entityType, table);
        return table;
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private static class TableInfo {
        String name;
        Field id;
        String idColumn;
        boolean autoIncrement;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    }
}

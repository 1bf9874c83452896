/*
 * Thin helper over a DatabaseProvider: each call gets a writable or readable database through
 * getDatabase, then inserts, deletes, updates, checks existence, or maps query rows through a
 * caller-supplied RowMapper. insertAll, deleteWhere and updateWhere run in a transaction that
 * commits only when the body finishes. queryOne, queryList and updateById catch and log
 * exceptions, returning null, the rows mapped so far, or 0. The other methods let exceptions
 * propagate. Every cursor opened here is closed in a finally block.
 */
package com.zaltatro.ktv.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TableDao {
    protected com.zaltatro.framework.database.wrapper.DatabaseProvider database;
    /**
     * Matches BaseColumns._ID, which BaseTable tables inherit; updateById matches rows against it.
     */
    protected String idColumn = "_id";

    public TableDao(com.zaltatro.framework.database.wrapper.DatabaseProvider database) {
        this.database = database;
    }

    /**
     * The index argument is not a row position: queryOne passes the cursor's row count, and
     * queryList always passes 1.
     */
    public static interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    public void insertAll(String table, List<ContentValues> items) {
        com.zaltatro.framework.database.wrapper.DatabaseWrapper db = getDatabase(true);
        db.beginTransaction();
        try {
            for (ContentValues item : items) {
                long code = db.insert(table, null, item);
                if (code == -1) {
                    // Returning before setTransactionSuccessful makes endTransaction roll back
                    // every insert in the batch, and the void result gives the caller no sign of
                    // it. An empty list commits an empty transaction.
                    return;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    public int deleteWhere(String table, String column, String value) {
        com.zaltatro.framework.database.wrapper.DatabaseWrapper db = getDatabase(true);
        db.beginTransaction();
        try {
            int affected = db.delete(table, column + " = ? ", new String[]{value});
            db.setTransactionSuccessful();
            return affected;
        } finally {
            db.endTransaction();
        }
    }

    public int updateById(String table, String id, ContentValues values) {
        try {
            com.zaltatro.framework.database.wrapper.DatabaseWrapper db = getDatabase(true);
            // A closed database yields 0 with nothing changed; unlike the other writes, this
            // update runs without an explicit transaction.
            if (db.isOpen()) {
                int affected = db.update(table, values, idColumn + "= ? ", new String[]{id});
                return affected;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return 0;
    }

    public int updateWhere(String table, String column, String value, ContentValues values) {
        com.zaltatro.framework.database.wrapper.DatabaseWrapper db = getDatabase(true);
        db.beginTransaction();
        try {
            int affected = db.update(table, values, column + "= ? ", new String[]{value});
            db.setTransactionSuccessful();
            return affected;
        } finally {
            db.endTransaction();
        }
    }

    public boolean exists(String table, String column, String value) {
        String where = column + " =?";
        // For example, table songs, column name and value x give "SELECT COUNT(*) FROM songs WHERE
        // name =?" with x bound as the argument.
        String countSql = "SELECT COUNT(*) FROM " + table + " WHERE " + where;
        return rawExists(countSql, new String[]{value});
    }

    public boolean rawExists(String sql, String[] arguments) {
        Cursor cursor = null;
        try {
            cursor = getDatabase(false).rawQuery(sql, arguments);
            // True only when the first column of the first row is positive; an empty cursor gives
            // false.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public <T> T queryOne(RowMapper<T> rowMapper, String table, String[] columns, String where, String[] arguments, String groupBy, String having, String orderBy, String limit) {
        T t = null;
        Cursor cursor = null;
        try {
            com.zaltatro.framework.database.wrapper.DatabaseWrapper db = getDatabase(false);
            if (db.isOpen()) {
                cursor = db.query(table, columns, where, arguments, groupBy, having, orderBy, limit);
                if (cursor.moveToFirst()) {
                    // Only the first row is mapped, even when more rows match.
                    t = rowMapper.mapRow(cursor, cursor.getCount());
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    public <T> List<T> queryList(RowMapper<T> rowMapper, String table, String[] columns, String where, String[] arguments, String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDatabase(false).query(table, columns, where, arguments, groupBy, having, orderBy, limit);
            // The cursor starts before the first row, so moveToNext visits every row.
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor, 1));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Synchronized only around fetching the database from the provider; the returned object is not
     * locked by this call.
     */
    public synchronized com.zaltatro.framework.database.wrapper.DatabaseWrapper getDatabase(boolean writeable) {
        return writeable ? database.getWritableDatabase() : database.getReadableDatabase();
    }

}

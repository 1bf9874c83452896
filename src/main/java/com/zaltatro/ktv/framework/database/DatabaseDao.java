/*
 * Provides reusable helpers over a DatabaseProvider for inserting, updating, deleting and querying
 * rows. Writes get the writable database, and reads get the readable one. Multi-row inserts,
 * deletes and updateWhere run inside a transaction that commits only on success. Query results are
 * turned into objects by a caller-supplied RowMapper. Every method that opens a cursor closes it
 * in a finally block.
 */
package com.zaltatro.ktv.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.database.wrapper.DatabaseProvider;
import com.zaltatro.framework.database.wrapper.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDao
{
    /**
     * Key column used only by updateById; it is protected, so subclasses can point it at another
     * column.
     */
    protected String idColumn = "_id";
    protected DatabaseProvider database;

    /**
     * Turns the cursor's current row into one object; the calling method positions the cursor and
     * closes it afterwards, so a mapper must not keep the cursor.
     */
    public interface RowMapper<T>
    {
        T mapRow(Cursor cursor, int index);
    }

    public DatabaseDao(DatabaseProvider db)
    {
        database = db;
    }

    /**
     * 批量插入，遇到插入失败即停止
     */
    public void insertAll(String table, List<ContentValues> contentValues)
    {
        SqlDatabase db = getDatabase(true);
        db.beginTransaction();
        try
        {
            for (ContentValues contentValue : contentValues)
            {
                // A failed insert returns before the transaction is marked successful, so the
                // rows inserted before it are rolled back.
                if (db.insert(table, null, contentValue) == -1)
                {
                    return;
                }
            }

            // Reached only when every insert succeeded; an empty list commits an empty
            // transaction.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 根据单个条件删除
     */
    public int deleteWhere(String table, String condition, String value)
    {
        SqlDatabase db = getDatabase(true);
        db.beginTransaction();
        try
        {
            // The condition is a column name, not a full clause: condition "song_id" with value
            // "42" gives "song_id = ? " with "42" bound.
            int num = db.delete(table, condition + " = ? ", new String[] { value });
            db.setTransactionSuccessful();
            return num;
        }
        finally
        {
            db.endTransaction();
        }
    }

    public boolean hasRow(String tableName, String key, String id)
    {
        StringBuilder sb = new StringBuilder();
        // Only id is bound as an argument; tableName and key go into the SQL text as given, and
        // queryExists returns true when the count is above zero.
        sb.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ").append(key)
                .append(" =?");
        return queryExists(sb.toString(), new String[] { id });
    }

    public <T> List<T> queryList(RowMapper<T> rowMapper, String tableName, String[] columns,
            String selection, String[] args, String groupby, String having, String orderBy,
            String limit)
    {
        // Errors from the query or the mapper are logged and swallowed, so the caller gets the
        // rows mapped before the failure, or an empty list.
        List<T> resultList = new ArrayList<T>();
        Cursor c = null;
        try
        {
            SqlDatabase db = getDatabase(false);
            c = db.query(tableName, columns, selection, args, groupby, having, orderBy, limit);
            while (c.moveToNext())
            {
                T t = rowMapper.mapRow(c, 1);
                resultList.add(t);
            }
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return resultList;
    }

    public <T> T queryOne(RowMapper<T> mapper, String tableName, String[] columns,
            String selection, String[] args, String groupby, String having, String orderBy,
            String limit)
    {
        Cursor c = null;
        T t = null;
        try
        {
            SqlDatabase db = getDatabase(false);
            // Null comes back for a closed database, an empty result or an exception alike, and
            // only the first row is mapped.
            if (!db.isOpen())
            {
                return null;
            }
            c = db.query(tableName, columns, selection, args, groupby, having, orderBy, limit);
            if (c.moveToFirst())
            {
                t = mapper.mapRow(c, c.getCount());
            }
            return t;
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return null;
    }

    /**
     * Synchronized on this DAO, so calls to the provider from one instance never overlap.
     */
    public synchronized SqlDatabase getDatabase(boolean writable)
    {
        return writable ? this.database.getWritableDatabase() : this.database.getReadableDatabase();
    }

    public int updateById(String tableName, String key, ContentValues cvs)
    {
        try
        {
            SqlDatabase db = getDatabase(true);
            // A closed database, a failed update and no matching row all return 0.
            if (!db.isOpen())
            {
                return 0;
            }
            return db.update(tableName, cvs, idColumn + "= ? ", new String[] { key });
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }
        return 0;
    }

    public int updateWhere(String tableName, String key, String id, ContentValues cvs)
    {
        SqlDatabase db = getDatabase(true);
        db.beginTransaction();
        try
        {
            // Unlike updateById, exceptions propagate here, and the transaction ends unmarked, so
            // the update rolls back.
            int num = db.update(tableName, cvs, key + "= ? ", new String[] { id });
            db.setTransactionSuccessful();
            return num;
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 根据sql查询是否存在记录
     */
    public boolean queryExists(String sql, String args[])
    {
        Cursor c = null;
        try
        {
            SqlDatabase db = getDatabase(false);
            c = db.rawQuery(sql, args);
            // The SQL must put a count in its first column; an empty result gives false, and query
            // errors are not caught here.
            if (c.moveToFirst())
            {
                return c.getInt(0) > 0;
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return false;
    }
}

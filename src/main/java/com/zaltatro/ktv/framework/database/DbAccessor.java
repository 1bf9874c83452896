/*
 * Wraps a SQLiteOpenHelper with small helpers for deleting, updating, checking existence and
 * querying rows by one column condition. Each call gets the database through the synchronized
 * getDatabase, writable for changes and readable for queries. Values are bound as selection
 * arguments, while column and table names are joined into the SQL text. Query rows become objects
 * through a caller-supplied RowMapper, and each opened cursor is closed in a finally block.
 */
package com.zaltatro.ktv.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问辅助类
 */
public class DbAccessor
{
  /**
   * Column matched by updateById; subclasses can replace it.
   */
  protected String idColumn = "_id";
  protected SQLiteOpenHelper dbHelper;

  public DbAccessor(SQLiteOpenHelper databaseHelper)
  {
    this.dbHelper = databaseHelper;
  }

  public int deleteRows(String tableName, String key, String value)
  {
    SQLiteDatabase db = getDatabase(true);
    int rows = 0;
    // deleteRows and updateWhere run in a transaction and let exceptions propagate; endTransaction
    // commits only if setTransactionSuccessful was reached.
    db.beginTransaction();
    try {
      rows = db.delete(tableName, key + " = ? ", new String[] { value });
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    return rows;
  }

  public int updateById(String tableName, String key, ContentValues cv)
  {
    int updateRows = 0;
    // Unlike updateWhere, no transaction is opened here, and exceptions are printed with 0
    // returned.
    try {
      SQLiteDatabase db = getDatabase(true);

      if (db.isOpen()) {
        updateRows = db.update(tableName, cv, this.idColumn + "= ? ", new String[] { key });
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return updateRows;
  }

  public int updateWhere(String tableName, String key, String value, ContentValues cv)
  {
    SQLiteDatabase db = getDatabase(true);

    int rows = 0;
    db.beginTransaction();
    try {
      rows = db.update(tableName, cv, key + "= ? ", new String[] { value });
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    return rows;
  }

  /**
   * keyId is a column name put into the SQL text and key is bound; the result is true when
   * COUNT(*) is above zero.
   */
  public boolean existsByColumn(String tableName, String keyId, String key)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT COUNT(*) FROM ");
    sb.append(tableName);
    sb.append(" WHERE ");
    sb.append(keyId).append(" =?");

    return hasRows(sb.toString(), new String[] { key });
  }

  public boolean hasRows(String sql, String[] selectionArgs)
  {
    boolean boo = false;
    Cursor cursor = null;
    try {
      cursor = getDatabase(false).rawQuery(sql, selectionArgs);
      if ((cursor.moveToFirst()) && (cursor.getInt(0) > 0))
        boo = true;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return boo;
  }

  public <T> T queryOne(DbAccessor.RowMapper<T> mapper, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    Cursor cursor = null;
    T data = null;
    try {
      SQLiteDatabase db = getDatabase(false);
      if (!db.isOpen()) {
        return null;
      }
      cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

      // Only the first row is mapped, and rowNum passed is the cursor's total row count rather
      // than a position; an exception gives null.
      if (cursor.moveToFirst()) {
        int rowNum = cursor.getCount();
        data = mapper.mapRow(cursor, rowNum);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return data;
  }

  public <T> List<T> queryList(DbAccessor.RowMapper<T> mapper, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    List datas = new ArrayList();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = getDatabase(false);
      cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

      while (cursor.moveToNext()) {
        // Each row is mapped with rowNum 1; an exception stops the loop and returns the rows
        // mapped so far.
        datas.add(mapper.mapRow(cursor, 1));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return datas;
  }

  /**
   * synchronized covers only getting the database from the helper, not the operations run on it
   * afterwards.
   */
  public synchronized SQLiteDatabase getDatabase(boolean writeable)
  {
    return writeable ? this.dbHelper.getWritableDatabase() : this.dbHelper.getReadableDatabase();
  }

  public static abstract interface RowMapper<T>
  {
    public abstract T mapRow(Cursor cursor, int rowNum);
  }
}

// Stand-in for the host app's database wrapper (the host app is not part of this project):
// the reads and writes a DAO makes on an open database.
package com.zaltatro.framework.database.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase extends Database {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    long insert(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit);

    boolean isOpen();

    void close();
}

// Stand-in for the host app's database wrapper (the host app is not part of this project):
// the database as the open helper's callbacks see it.
package com.zaltatro.framework.database.wrapper;

import android.database.Cursor;

public interface Database {

    void execSQL(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);
}

// Stand-in for the host app's database open helper (the host app is not part of this project).
// The host keeps the databases opened through its wrapper in a folder of their own, apart from
// the ones a module opens with a plain SQLiteOpenHelper, so the two never share a file or version.
package com.zaltatro.framework.database.wrapper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class DatabaseOpenHelper implements DatabaseProvider {

    private final SQLiteOpenHelper helper;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        String path = new File(context.getDir("wrapped_databases", Context.MODE_PRIVATE), name).getPath();
        helper = new SQLiteOpenHelper(context, path, factory, version, errorHandler) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseOpenHelper.this.onCreate(new DatabaseWrapper(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseOpenHelper.this.onUpgrade(new DatabaseWrapper(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseOpenHelper.this.onDowngrade(new DatabaseWrapper(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(Database db);

    public abstract void onUpgrade(Database db, int oldVersion, int newVersion);

    public void onDowngrade(Database db, int oldVersion, int newVersion) {
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    public synchronized DatabaseWrapper getReadableDatabase() {
        return new DatabaseWrapper(helper.getReadableDatabase());
    }
}

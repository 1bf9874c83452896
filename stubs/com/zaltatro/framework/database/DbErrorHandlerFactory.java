// Stand-in for the host app's database error handler factory (the host app is not part of this project).
package com.zaltatro.framework.database;

import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;

public class DbErrorHandlerFactory {

    public static DatabaseErrorHandler create() {
        return new DefaultDatabaseErrorHandler();
    }
}

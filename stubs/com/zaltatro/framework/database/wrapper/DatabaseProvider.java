// Stand-in for the host app's database wrapper (the host app is not part of this project):
// what hands out the open database to DAOs.
package com.zaltatro.framework.database.wrapper;

public interface DatabaseProvider {

    DatabaseWrapper getWritableDatabase();

    DatabaseWrapper getReadableDatabase();
}

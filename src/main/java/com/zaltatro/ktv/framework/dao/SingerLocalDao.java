/*
 * Wraps the database helper from DbManager's instance in a DbAccessor, and defines a row mapper
 * that builds a SingerLocal from the current cursor row by reading five columns by name.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.Context;
import android.database.Cursor;

import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.database.DbAccessor;
import com.zaltatro.ktv.framework.database.DbManager;

public class SingerLocalDao {

    /**
     * Accessor built once in the constructor over the helper for the given context.
     */
    private DbAccessor store;

    public SingerLocalDao(Context context) {
        store = new DbAccessor(DbManager.getInstance(context).getHelper());
    }

    // Maps a cursor row to a SingerLocal
    private static final DbAccessor.RowMapper<SingerLocal> singerLocalMapper = new DbAccessor.RowMapper<SingerLocal>() {

        @Override
        public SingerLocal mapRow(Cursor rs, int rowNum) {
            // Called once per row with the cursor already positioned on it; rowNum is passed
            // through but never read.
            return convertToSingerLocal(rs, rowNum);
        }

        public SingerLocal convertToSingerLocal(Cursor rs, int rowNum) {
            SingerLocal singerLocal = new SingerLocal();
            singerLocal.singerId = rs.getInt(rs.getColumnIndex("singerId"));
            singerLocal.singerName = rs.getString(rs.getColumnIndex("singerName"));
            singerLocal.singerImg = rs.getString(rs.getColumnIndex("singerImg"));
            singerLocal.singerType = rs.getInt(rs.getColumnIndex("singerType"));
            singerLocal.singerLetter = rs.getString(rs.getColumnIndex("singerLetter"));
            return singerLocal;
        }
    };

}

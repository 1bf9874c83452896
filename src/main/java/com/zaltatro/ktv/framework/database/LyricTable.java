/*
 * Declares the lyric cache table: its name, a column map of SQL types, and a content URI ending in
 * the same name.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词信息缓存表
 */
public class LyricTable extends DbTable {

    private static final Map<String, String> columns = new HashMap<String, String>();

    static {
        columns.put("_id", "integer primary key autoincrement");
        // songHash and lyricId are the only columns declared not null; every integer column
        // besides the key defaults to 0.
        columns.put("songHash", "text not null");
        columns.put("songId", "integer default 0");
        columns.put("lyricId", "text not null");
        columns.put("duration", "integer default 0");
        columns.put("adjust", "integer default 0");
        columns.put("isDefault", "integer default 0");
        columns.put("inUse", "integer default 0");
    }

    public static final Uri contentUri = Uri
            .parse("content://com.zaltatro.ktv.provider/ktv_lyric");

    @Override
    public String getTableName() {
        return "ktv_lyric";
    }

    @Override
    protected Map<String, String> getColumns() {
        return columns;
    }

}

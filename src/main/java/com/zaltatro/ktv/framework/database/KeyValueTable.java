/*
 * Defines a generic key-value table for a fresh install, whose rows are grouped by a type string.
 * DbTable.getCreateSql builds its CREATE TABLE from the name and column map, and CONTENT_URI names
 * the same table for provider access.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值存储表
 * 
 */
public class KeyValueTable extends DbTable {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.zaltatro.ktv.provider/ktv_key_value");

    /**
     * keyType is the only column declared not null, so every insert must supply it. _key and
     * _value may be null.
     */
    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        COLUMNS.put(BaseColumns._ID, "integer primary key autoincrement");
        // 键值分类
        COLUMNS.put("keyType", "text not null");
        // 键值
        COLUMNS.put("_key", "text");
        // 数据值
        COLUMNS.put("_value", "text");
        // 保存时间
        COLUMNS.put("createTime", "integer default 0");
    }

    @Override
    protected Map<String, String> getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return "ktv_key_value";
    }

}

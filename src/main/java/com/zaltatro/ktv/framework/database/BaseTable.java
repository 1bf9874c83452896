/*
 * Subclasses supply a table name and a map from column name to column type, and getCreateSql joins
 * them into a CREATE TABLE statement. TABLES lists the table classes, and getAllTables returns
 * them as a typed array.
 */
package com.zaltatro.ktv.framework.database;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据表创建
 */
public abstract class BaseTable implements BaseColumns {

    /**
     * 创建表名
     */
    public abstract String getTableName();

    protected abstract Map<String, String> getColumns();

    public static final Class[] TABLES = {
            SongManagerTable.class, SingerListTable.class, LocalSongTable.class, KeyValueTable.class,LyricTable.class,ChorusOpusTable.class,
            OpusUploadImgTable.class,
            BssUploadTable.class
    };

    public String getCreateSql() {
        return buildCreateSql(getTableName(), getColumns());
    }

    @SuppressWarnings("unchecked")
    public static final Class<BaseTable>[] getAllTables() {
        List<Class<? extends BaseTable>> classList = new ArrayList<Class<? extends BaseTable>>();
        for (int i = 0; i < TABLES.length; i++) {
            classList.add(TABLES[i]);
        }
        // Copies TABLES into a list and back into an array; the unchecked cast is needed because
        // TABLES is a raw Class array.
        return classList.toArray(new Class[0]);
    }

    /**
     * Columns appear in the map's key iteration order, so a LinkedHashMap keeps the declared
     * order. Commas go only between entries: a table t with name→TEXT and age→INTEGER gives
     * "CREATE TABLE t( name TEXT,age INTEGER)". The _id column from BaseColumns is not added
     * automatically and must be in the map.
     */
    private static final String buildCreateSql(String tableName, Map<String, String> columns) {
        String[] columnNames = columns.keySet().toArray(new String[0]);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE ").append(tableName).append("( ");

        int len = columnNames.length;
        for (int i = 0; i < len; i++) {
            String key = columnNames[i];
            String value = columns.get(key);

            sqlBuilder.append(key).append(" ").append(value);
            if (i < len - 1)
                sqlBuilder.append(",");
        }
        sqlBuilder.append(")");

        return sqlBuilder.toString();
    }

}

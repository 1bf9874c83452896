/*
 * Base for table definitions, where each subclass supplies a table name and a map from column
 * names to SQL types, and toCreateSql turns them into a CREATE TABLE statement. TABLES lists the
 * schema classes, and getAllTables returns them as a typed array.
 */
package com.zaltatro.ktv.framework.database;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TableSchema implements BaseColumns
{
    public static final Class[] TABLES = { SongManagerTable.class, SingerListTable.class,
            LocalSongTable.class, KeyValueTable.class, LyricTable.class, ChorusOpusTable.class,
            OpusUploadImgTable.class, BssUploadTable.class };

    public String toCreateSql()
    {
        return buildCreateTable(getTableName(), getColumns());
    }

    protected abstract Map<String, String> getColumns();

    public abstract String getTableName();

    public static final Class<TableSchema>[] getAllTables()
    {
        // Copies into a fresh array on each call, so changing the result leaves TABLES untouched.
        List<Class<TableSchema>> ls = new ArrayList<Class<TableSchema>>();
        for (int i = 0; i < TABLES.length; i++)
        {
            ls.add(TABLES[i]);
        }

        return ls.toArray(new Class[0]);
    }

    private static final String buildCreateTable(String tableName, Map<String, String> columns)
    {
        // Columns appear in the map's iteration order. For example, {_id: "INTEGER PRIMARY KEY",
        // name: "TEXT"} iterated in that order gives "CREATE TABLE t( _id INTEGER PRIMARY KEY,name
        // TEXT)". An empty map gives "CREATE TABLE t( )".
        String columnNames[] = columns.keySet().toArray(new String[0]);
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(tableName).append("( ");
        int len = columnNames.length;
        for (int i = 0; i < len; i++)
        {
            String name = columnNames[i];
            String type = columns.get(name);

            sb.append(name).append(" ");
            sb.append(type);
            if (i < len - 1)
                sb.append(",");
        }

        sb.append(")");

        return sb.toString();
    }
}

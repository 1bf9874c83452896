/*
 * Base for the table definitions. Each subclass supplies a table name and a map of column name to
 * SQL type text, and getCreateSql joins them into a CREATE TABLE statement. TABLE_CLASSES lists
 * the subclasses that DbManager instantiates reflectively on a fresh install, so a new table needs
 * a subclass, an entry there and an upgrade step for existing databases.
 */
package com.zaltatro.ktv.framework.database;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DbTable implements BaseColumns {

    protected abstract Map<String, String> getColumns();

    public abstract String getTableName();

    /**
     * On a fresh install, tables are created in the order of this list.
     */
    public static final Class TABLE_CLASSES[] = new Class[] {
            SongManagerTable.class, SingerListTable.class, LocalSongTable.class,
            KeyValueTable.class, LyricTable.class, ChorusOpusTable.class
    };

    public String getCreateSql() {
        return buildCreateTable(getTableName(), getColumns());
    }

    /**
     * Copies into a new array on each call, so writing into the returned array leaves
     * TABLE_CLASSES unchanged.
     */
    public static final Class<DbTable>[] getTableClasses() {
        List<Class> classList = new ArrayList<Class>();
        for (int i = 0; i < TABLE_CLASSES.length; i++) {
            classList.add(TABLE_CLASSES[i]);
        }
        return classList.toArray(new Class[] {});
    }

    /**
     * Column order follows the map's key iteration order. For a map holding only _id and keyType,
     * the result is "CREATE TABLE ktv_key_value( _id integer primary key autoincrement,keyType
     * text not null)", with the two columns possibly swapped.
     */
    private static final String buildCreateTable(String tableName, Map<String, String> map) {
        Set<String> set = map.keySet();
        String[] columns = set.toArray(new String[] {});

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(tableName).append("( ");
        int count = columns.length;
        for (int i = 0; i < count; i++) {
            String column = columns[i];
            String sqlType = map.get(column);
            sb.append(column).append(" ");
            sb.append(sqlType);
            // A comma goes after every column but the last, so the list never ends with a trailing
            // comma before the closing parenthesis.
            if (i < count - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

}

/*
 * Defines the chorus-work table for a fresh install. DbTable.getCreateSql turns the name and
 * column map below into the CREATE TABLE statement that DbManager runs in onCreate. Existing
 * installs reach the same column set through DbManager's upgrade steps, so a column added here
 * also needs a matching upgrade step there.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 合唱作品表
 */
public class ChorusOpusTable extends DbTable {

    /**
     * The path segment matches getTableName, so provider URIs and SQL refer to the same table.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.zaltatro.ktv.provider/ktv_chorusopus");

    /**
     * The keys are column names and the values are the SQL type and constraint text, pasted
     * verbatim after each name. Because it is a HashMap, the generated CREATE TABLE lists the
     * columns in hash order rather than the order of the put calls.
     */
    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        COLUMNS.put(BaseColumns._ID, "integer primary key autoincrement");
        // 作品ID
        COLUMNS.put("opusId", "integer default 0");
        // 作品所属歌曲Hash
        COLUMNS.put("songHash", "text");
        // 作品名称
        COLUMNS.put("opusName", "text");
        // 合唱文件Hash
        COLUMNS.put("opusHash", "text");
        // 歌曲ID
        COLUMNS.put("songId", "integer default 0");
        // 人声文件Hash
        COLUMNS.put("vocalOpusHash", "text");
        // 人声文件大小
        COLUMNS.put("voiceFileSize", "integer default 0");
        // 伴奏文件大小
        COLUMNS.put("songFileSize", "integer default 0");
        // 父级作品ID
        COLUMNS.put("opusParentId", "integer default 0");
        // 合唱发布时间
        COLUMNS.put("createTime", "integer default 0");
        // 本地保存状态
        COLUMNS.put("localStatus", "integer default 0");
        // 下载状态
        COLUMNS.put("downloadStatus", "integer default 0");
        // The columns from here to soundEffects arrive on upgraded databases through separate
        // steps. The first block is added when the table is created in the version-23 step, scid
        // through sentenceScore come in the version-27 step, and soundEffects comes in the
        // version-28 step.
        COLUMNS.put("pitch", "text");

        COLUMNS.put("playerId", "integer default 0");
        COLUMNS.put("nickname", "text");
        COLUMNS.put("sex", "integer default 0");
        COLUMNS.put("headImg", "text");

        COLUMNS.put("scid", "integer default 0");

        COLUMNS.put("isHQ", "integer default 0");

        COLUMNS.put("isTranKrc", "integer default 0");
        COLUMNS.put("fromType", "integer default 0");
        COLUMNS.put("bitRate", "integer default 0");
        COLUMNS.put("hasPitch", "integer default 0");

        COLUMNS.put("sentenceScore", "text");

        COLUMNS.put("soundEffects", "integer default 0");
    }

    @Override
    protected Map<String, String> getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        // DbManager's ALTER TABLE statements use this same literal name, so renaming it here alone
        // would split fresh and upgraded installs.
        return "ktv_chorusopus";
    }

}

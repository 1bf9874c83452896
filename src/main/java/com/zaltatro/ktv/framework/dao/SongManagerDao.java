/*
 * Stores and reads song records in the ktv_song_manager table, turning SongInfo objects into
 * column values and cursor rows back into SongInfo. getInstance hands out one DAO per application.
 * Each table method locks both the DAO and the open helper before touching the shared db handle.
 * Write methods run inside a transaction and close db afterwards, so each method that uses db
 * directly, apart from the two private cursor helpers, first reopens it through the helper when
 * isOpen is false. Feature hashes live apart from the table, in the key-value store under one key
 * type.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltatro.ktv.base.SongManagerDao2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.database.DbManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongManagerDao extends SongManagerDao2 {

    private SQLiteOpenHelper helper;
    /**
     * Shared handle that the write methods close after every write; it is reassigned from the
     * helper whenever a method finds it closed.
     */
    private SQLiteDatabase db;
    /**
     * Used only to build a KeyValueDao for feature hashes; through getInstance it is the
     * application context.
     */
    private Context mContext;

    public SongManagerDao(Context context) {
        super();
        // Holds the passed context's lock while it captures the helper and opens a writable
        // database up front.
        synchronized (context) {
            mContext = context;
            helper = DbManager.getInstance(context).getHelper();
            db = helper.getWritableDatabase();
        }
    }

    /**
     * Returns every row newest first (createTime desc), with the list presized to the cursor
     * count. It returns null if reading the count throws, and a partly filled list if converting a
     * later row throws.
     */
    public synchronized List<SongInfo> queryAllSong() {
        synchronized (helper) {
            // A previous write may have closed db, so it is reopened here; this also replaces the
            // shared field for later calls.
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            Cursor cursor = queryTheCursor();
            List<SongInfo> result = null;
            try {
                result = new ArrayList<SongInfo>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(covertToSongBean(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 关闭游标，防止出现内存泄露
                cursor.close();
            }

            return result;
        }
    }

    /**
     * Matches songId rather than the _id column and converts only the first row. Returns null when
     * no row matches or when conversion throws.
     */
    public synchronized SongInfo querySongById(int id) {
        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            Cursor cursor = queryTheCursor(id);
            try {
                if (cursor.moveToFirst()) {
                    return covertToSongBean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 关闭游标，防止出现内存泄露
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Needs an exact match on both songName and singerName. Returns the first matching row, or
     * null when none matches or the query fails.
     */
    public synchronized SongInfo querySongInfoBySingerAndSongName(String currentName, String singerName) {
        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            Cursor cursor = null;
            SongInfo songInfo = null;
            try {
                cursor = db.rawQuery("SELECT * from ktv_song_manager where songName = ? and singerName = ?", new String[]{currentName, singerName});
                if (cursor.moveToFirst()) {
                    songInfo = covertToSongBean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return songInfo;
        }
    }

    /**
     * Upserts by songId. An existing row gets only fileExist, fileSize, hasPitch and createTime
     * refreshed, and the result is the number of rows changed (for example 1). Otherwise the full
     * record is inserted and the new row id is returned narrowed to int. Either path yields -1 on
     * failure.
     */
    public synchronized int syncSongInfo(SongInfo song) {
        int result = -1;
        try {
            // The lookup leaves db open; the update or insert that follows closes it.
            SongInfo queryS = querySongById(song.getSongId());
            if (queryS != null) {
                result = update(song);
            } else {
                result = (int) insert(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Neither private cursor helper reopens db or closes its cursor; callers hold the locks, make
     * sure db is open and close the returned cursor.
     */
    private synchronized Cursor queryTheCursor(int id) {
        return db.rawQuery("SELECT * from ktv_song_manager where songId = ?", new String[]{String.valueOf(id)});
    }

    private synchronized Cursor queryTheCursor() {
        return db.rawQuery("SELECT * from ktv_song_manager order by createTime desc", null);
    }

    /**
     * Stamps createTime with the current time in milliseconds and returns the new row id, or -1 if
     * the insert fails. hasPitch is not written by this method.
     */
    public synchronized long insert(SongInfo song) {
        ContentValues values = createInsertContentValues(song);
        values.put("createTime", new Date().getTime());
        long id = -1;

        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                id = db.insert("ktv_song_manager", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction commits only when setTransactionSuccessful has run, so an
                // exception rolls the insert back. Closing db here is why the other methods check
                // isOpen first.
                db.endTransaction();
                db.close();
            }
        }

        return id;
    }

    /**
     * Sets createTime to now on every row with this hashKey, which moves those songs to the top of
     * queryAllSong's newest-first order. A hashKey that matches no row changes nothing and raises
     * no error.
     */
    public synchronized void updateTime(String hashKey) {

        ContentValues values = new ContentValues();
        values.put("createTime", new Date().getTime());

        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                db.update("ktv_song_manager", values, "hashKey=?", new String[]{hashKey});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }

    }

    /**
     * Writes the download id onto every row sharing this hashKey, inside its own transaction.
     */
    public synchronized void updateDownloadId(String hashKey, int downloadId) {
        ContentValues values = new ContentValues();
        values.put("downloadId", downloadId);

        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                db.update("ktv_song_manager", values, "hashKey=?", new String[]{hashKey});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Resets downloadId to 0 for each listed hashKey in one transaction, so a failure on any key
     * rolls back all of them. A null list does nothing, while an empty list still opens, commits
     * and closes db.
     */
    public synchronized void deleteDownloadId(List<String> hashKeys) {
        if (hashKeys != null) {
            synchronized (helper) {
                if (!db.isOpen())
                    db = helper.getWritableDatabase();

                db.beginTransaction();
                try {
                    for (String hashKey : hashKeys) {
                        ContentValues values = new ContentValues();
                        values.put("downloadId", 0);
                        db.update("ktv_song_manager", values, "hashKey=?", new String[]{hashKey});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    public synchronized void deleteDownloadId(String hashKey) {
        // A null or empty hashKey is skipped without touching db or the lock.
        if (!TextUtils.isEmpty(hashKey)) {
            synchronized (helper) {
                if (!db.isOpen())
                    db = helper.getWritableDatabase();

                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("downloadId", 0);
                    db.update("ktv_song_manager", values, "hashKey=?", new String[]{hashKey});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Changes only the fields from createUpdateContentValues plus createTime on rows with this
     * songId. Returns the number of rows changed (0 when none match), or -1 if the update throws.
     */
    public synchronized int update(SongInfo song) {
        ContentValues values = createUpdateContentValues(song);
        values.put("createTime", new Date().getTime());
        int id = -1;
        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                id = db.update("ktv_song_manager", values, "songId=?", new String[]{String.valueOf(song.getSongId())});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }


        return id;
    }

    /**
     * Deletes by songId and returns the number of rows removed, 0 when nothing matched, or -1 on
     * failure.
     */
    public synchronized int delete(int id) {
        int r = -1;
        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                r = db.delete("ktv_song_manager", "songId=?", new String[]{String.valueOf(id)});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return r;
    }

    /**
     * Full column set for a new row; createTime is added afterwards by insert, and hasPitch is not
     * among these columns.
     */
    private ContentValues createInsertContentValues(SongInfo song) {
        ContentValues values = new ContentValues();
        values.put("songId", song.getSongId());
        values.put("songName", song.getSongName());
        values.put("singerId", song.getSingerId());
        values.put("singerName", song.getSingerName());
        values.put("hashKey", song.getHashKey());
        values.put("hasOriginal", song.getHasOriginal());
        values.put("hasScore", song.getHasScore());
        values.put("downloadId", song.getDownloadId());
        values.put("playTime", song.getPlayTime());
        values.put("isAccompany", song.getIsAccompany());
        values.put("isFavorite", song.getIsFavorite());
        values.put("singerImg", song.getSingerImg());
        values.put("bitRate", song.getBitRate());
        values.put("isHQ", song.getIsHQ());
        values.put("scid", song.getScid());
        values.put("fileExist", song.getFileExist());
        values.put("fileSize", song.getFileSize());
        values.put("krcId", song.getKrcId());
        values.put("fromType", song.getFromType());
        values.put("accKey", song.getAccKey());
        values.put("suitHash", song.getSuitHash());
        values.put("composeHash", song.getComposeHash());
        values.put("isTranKrc", song.getIsTranKrc());
        values.put("remark", song.getRemark());
        return values;
    }

    /**
     * Only file state and the pitch flag are rewritten on update; name, singer and other metadata
     * keep their inserted values.
     */
    private ContentValues createUpdateContentValues(SongInfo song) {
        ContentValues values = new ContentValues();
        values.put("fileExist", song.getFileExist());
        values.put("fileSize", song.getFileSize());
        values.put("hasPitch", song.getHasPitch());

        return values;
    }

    /**
     * Reads every column by name, so the cursor must come from a SELECT * on ktv_song_manager. The
     * row's _id becomes id, while songId is kept separately.
     */
    private SongInfo covertToSongBean(Cursor cursor) {
        SongInfo song = new SongInfo();
        song.setSongName(cursor.getString(cursor.getColumnIndex("songName")));
        song.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
        song.setHashKey(cursor.getString(cursor.getColumnIndex("hashKey")));
        song.setSingerImg(cursor.getString(cursor.getColumnIndex("singerImg")));

        song.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        song.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
        song.setSingerId(cursor.getInt(cursor.getColumnIndex("singerId")));
        song.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
        song.setIsAccompany(cursor.getInt(cursor.getColumnIndex("isAccompany")));
        song.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

        song.setDownloadId(cursor.getLong(cursor.getColumnIndex("downloadId")));
        song.setHasScore(cursor.getInt(cursor.getColumnIndex("hasScore")));
        song.setHasOriginal(cursor.getInt(cursor.getColumnIndex("hasOriginal")));
        song.setIsHQ(cursor.getInt(cursor.getColumnIndex("isHQ")));
        song.setBitRate(cursor.getInt(cursor.getColumnIndex("bitRate")));
        song.setFileExist(cursor.getInt(cursor.getColumnIndex("fileExist")));
        song.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
        song.setKrcId(cursor.getInt(cursor.getColumnIndex("krcId")));
        song.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));
        song.setAccKey(cursor.getString(cursor.getColumnIndex("accKey")));
        song.setSuitHash(cursor.getString(cursor.getColumnIndex("suitHash")));
        song.setComposeHash(cursor.getString(cursor.getColumnIndex("composeHash")));
        song.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        song.setHasPitch(cursor.getInt(cursor.getColumnIndex("hasPitch")));
        song.setScid(cursor.getInt(cursor.getColumnIndex("scid")));
        song.setIsTranKrc(cursor.getInt(cursor.getColumnIndex("isTranKrc")));
        song.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

        return song;
    }

    private static SongManagerDao instance;

    /** One DAO for the application (the first caller's context is used). */
    public static synchronized SongManagerDao getInstance(Context context) {
        // A null context while no instance exists returns null. Once the DAO is created, the
        // context of later calls is ignored.
        if (instance == null && context != null) {
            instance = new SongManagerDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The file hash (hashKey) of the downloaded song songId; "" when it is not stored. */
    public synchronized String queryFileHashByHashKey(int songId) {
        synchronized (helper) {
            if (!db.isOpen())
                db = helper.getWritableDatabase();
            Cursor cursor = null;
            try {
                // Several rows may share a songId; sorting by createTime desc takes the one
                // stamped most recently. A null column, no row, or an error all end in "".
                cursor = db.query("ktv_song_manager", new String[] {"hashKey"}, "songId = ?",
                        new String[] {String.valueOf(songId)}, null, null, "createTime desc");
                if (cursor.moveToFirst()) {
                    String hash = cursor.getString(0);
                    return hash == null ? "" : hash;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return "";
        }
    }

    /** Key type under which the original singer's fingerprint of a song file is kept. */
    private static final String FEATURE_HASH_TYPE = "ktv_song_feature_hash";

    /** Stores the original singer's fingerprint (feature hash) of the song file fileId. */
    public void updateFeatureHash(int fileId, String hash) {
        // Not synchronized. The key is fileId written in decimal (for example 42 becomes "42").
        // The method looks the key up and then either updates the existing value or inserts a new
        // KeyValue.
        KeyValueDao dao = new KeyValueDao(mContext);
        String key = String.valueOf(fileId);
        if (dao.queryByKeyTypeAndKey(FEATURE_HASH_TYPE, key) != null) {
            dao.updateValueByKeyTypeAndKey(FEATURE_HASH_TYPE, key, hash);
        } else {
            com.zaltatro.ktv.framework.common.entity.KeyValue kv = new com.zaltatro.ktv.framework.common.entity.KeyValue();
            kv.setKeyType(FEATURE_HASH_TYPE);
            kv.setKey(key);
            kv.setValue(hash);
            dao.insert(kv);
        }
    }

    /** The stored fingerprint of the song file fileId; "" when none is stored. */
    public String queryFeatureHash(int fileId) {
        com.zaltatro.ktv.framework.common.entity.KeyValue kv = new KeyValueDao(mContext)
                .queryByKeyTypeAndKey(FEATURE_HASH_TYPE, String.valueOf(fileId));
        // A missing entry and a stored null value both give "".
        return kv == null || kv.getValue() == null ? "" : kv.getValue();
    }
}

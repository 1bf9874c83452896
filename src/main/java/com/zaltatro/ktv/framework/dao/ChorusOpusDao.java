/*
 * Persists chorus works in the ktv_chorusopus table through a DbAccessor built on the DbManager
 * helper, turning rows into ChorusOpus objects with one static row mapper. syncChorusOpusInfo
 * chooses between insert and update by first looking the work up by opusId, so opusId acts as each
 * row's lookup key. Two columns drive a row's life: downloadStatus, where the queries treat 1 as
 * downloaded, and localStatus, a count of local saves. A row is deleted when clearing one of them
 * leaves no download and no positive save count; otherwise its status columns are rewritten. Lists
 * come back newest first by createTime, which both insert and update set to the current time.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.database.DbAccessor;
import com.zaltatro.ktv.framework.database.DbAccessor.RowMapper;
import com.zaltatro.ktv.framework.database.DbManager;

import java.util.Date;
import java.util.List;

/**
 * @desc KTV-合唱dao层
 */
public class ChorusOpusDao extends com.zaltatro.ktv.base.ChorusOpusDao2 {
    
    /**
     * Holds no state and is static, so one mapper serves every query of every instance. It reads
     * columns by name, so each query must return all of them, which the null column list passed by
     * the queries here does.
     */
    private static final RowMapper<ChorusOpus> mRowMapper = new RowMapper<ChorusOpus>() {
        
        @Override
        public ChorusOpus mapRow(Cursor cursor, int rowNum) {
            return mapCursorToChorusOpus(cursor, rowNum);
        }
        
        // Copies each table column into the matching ChorusOpus setter; rowNum plays no part. A
        // column added to the table needs a line here and one in createInsertContentValues.
        public ChorusOpus mapCursorToChorusOpus(Cursor cursor, int rowNum) {
            ChorusOpus opusInfo = new ChorusOpus();
            opusInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            opusInfo.setOpusId(cursor.getInt(cursor.getColumnIndex("opusId")));
            opusInfo.setSongHash(cursor.getString(cursor.getColumnIndex("songHash")));
            opusInfo.setOpusName(cursor.getString(cursor.getColumnIndex("opusName")));
            opusInfo.setOpusHash(cursor.getString(cursor.getColumnIndex("opusHash")));
            opusInfo.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
            opusInfo.setVocalOpusHash(cursor.getString(cursor.getColumnIndex("vocalOpusHash")));
            opusInfo.setVoiceFileSize(cursor.getInt(cursor.getColumnIndex("voiceFileSize")));
            opusInfo.setSongFileSize(cursor.getInt(cursor.getColumnIndex("songFileSize")));
            opusInfo.setOpusParentId(cursor.getInt(cursor.getColumnIndex("opusParentId")));
            opusInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            opusInfo.setLocalStatus(cursor.getInt(cursor.getColumnIndex("localStatus")));
            opusInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
            opusInfo.setPlayerId(cursor.getInt(cursor.getColumnIndex("playerId")));
            opusInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            opusInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
            opusInfo.setHeadImg(cursor.getString(cursor.getColumnIndex("headImg")));
            opusInfo.setPitch(cursor.getString(cursor.getColumnIndex("pitch")));
            opusInfo.setScid(cursor.getInt(cursor.getColumnIndex("scid")));
            opusInfo.setIsHQ(cursor.getInt(cursor.getColumnIndex("isHQ")));
            opusInfo.setIsTranKrc(cursor.getInt(cursor.getColumnIndex("isTranKrc")));
            opusInfo.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));
            opusInfo.setBitRate(cursor.getInt(cursor.getColumnIndex("bitRate")));
            opusInfo.setHasPitch(cursor.getInt(cursor.getColumnIndex("hasPitch")));
            opusInfo.setSentenceScore(cursor.getString(cursor.getColumnIndex("sentenceScore")));
            opusInfo.setSoundEffects(cursor.getInt(cursor.getColumnIndex("soundEffects")));
            return opusInfo;
        }
        
    };
    
    /**
     * Every read and write of this DAO goes through this accessor over the DbManager helper.
     */
    private DbAccessor mSqlTemplate;
    
    /**
     * Construction<br>
     * @param context
     */
    public ChorusOpusDao(Context context) {
        // Each instance builds its own DbAccessor; getInstance passes the application context here
        // when it has one.
        mSqlTemplate = new DbAccessor(DbManager.getInstance(context).getHelper());
    }
    
    
    /**
     * 如果数据库中有该条记录，更新。如果没有记录新增<br>
     * @param opusInfo
     */
    public synchronized boolean syncChorusOpusInfo(ChorusOpus opusInfo) {
        // Returns true when the insert or update call reports a value above -1, and false on any
        // exception. An update matching no row returns 0 and still counts as success, while a
        // failed insert returns -1.
        boolean result = false;
        try {
            // The lookup decides the path. A found row goes to updateChorusOpusInfo, which
            // refreshes only createTime and downloadStatus. A missing row gets a full insert.
            // Because the method is synchronized, two callers on the same instance cannot both see
            // no row and insert twice.
            ChorusOpus tmpOpusInfo = queryChorusOpusInfoByOpusId(opusInfo.getOpusId());
            int state = -1;
            if (tmpOpusInfo != null) {
                state = updateChorusOpusInfo(opusInfo);
            } else {
                state = insertChorusOpusInfo(opusInfo);
            }
            if (state > -1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 保存opusInfo到db<br>
     * @param opusInfo
     * @return 返回记录的id
     */
    public int insertChorusOpusInfo(ChorusOpus opusInfo) {
        // Returns -1 for a null argument. Otherwise it returns the SQLite row id, which is also -1
        // when the insert fails. The long row id is narrowed to int.
        int id = -1;
        
        if (opusInfo == null) {
            return id;
        }
        
        id = (int)mSqlTemplate.getDatabase(true).insert("ktv_chorusopus", null,
                createInsertContentValues(opusInfo));
        return id;
    }
    
    /**
     * 更新opusInfo<br>
     * @param opusInfo
     * @return 返回更新的行数
     */
    public int updateChorusOpusInfo(ChorusOpus opusInfo) {
        // Returns -1 for null input. Otherwise it returns the number of rows whose opusId matches,
        // 0 if none.
        int id = -1;
        
        if (opusInfo == null) {
            return id;
        }
        
        // Only createTime and downloadStatus are written. Changes to names, hashes, localStatus or
        // any other field of opusInfo are not persisted through this path.
        ContentValues values = createUpdateContentValues(opusInfo);
        id = mSqlTemplate.getDatabase(true).update("ktv_chorusopus", values, "opusId = ? ",
                new String[] {
                    String.valueOf(opusInfo.getOpusId())
                });
        
        return id;
    }
    
    /**
     * createInsertContentValues<br>
     * @param opusInfo
     */
    private ContentValues createInsertContentValues(ChorusOpus opusInfo) {
        // _id is not among the values put here; every other mapped column is.
        ContentValues values = new ContentValues();
        values.put("opusId", opusInfo.getOpusId());
        values.put("songHash", opusInfo.getSongHash());
        values.put("opusName", opusInfo.getOpusName());
        values.put("opusHash", opusInfo.getOpusHash());
        values.put("songId", opusInfo.getSongId());
        values.put("vocalOpusHash", opusInfo.getVocalOpusHash());
        values.put("voiceFileSize", opusInfo.getVoiceFileSize());
        values.put("songFileSize", opusInfo.getSongFileSize());
        values.put("opusParentId", opusInfo.getOpusParentId());
        // createTime records when this method runs, so any createTime already on opusInfo is
        // dropped.
        long time = new Date().getTime();
        values.put("createTime", time);
        values.put("localStatus", opusInfo.getLocalStatus());
        values.put("downloadStatus", opusInfo.getDownloadStatus());
        values.put("playerId", opusInfo.getPlayerId());
        values.put("nickname", opusInfo.getNickname());
        values.put("sex", opusInfo.getSex());
        values.put("headImg", opusInfo.getHeadImg());
        values.put("pitch", opusInfo.getPitch());
        values.put("scid", opusInfo.getScid());
        values.put("isHQ", opusInfo.getIsHQ());
        values.put("isTranKrc", opusInfo.getIsTranKrc());
        values.put("hasPitch", opusInfo.getHasPitch());
        values.put("fromType", opusInfo.getFromType());
        values.put("bitRate", opusInfo.getBitRate());
        values.put("sentenceScore", opusInfo.getSentenceScore());
        values.put("soundEffects", opusInfo.getSoundEffects());
        return values;
    }
    
    /**
     * createUpdateContentValues<br>
     * @param opusInfo
     */
    private ContentValues createUpdateContentValues(ChorusOpus opusInfo) {
        ContentValues values = new ContentValues();
        // Resetting createTime on every update moves the row to the front of the
        // createTime-descending lists below.
        long time = new Date().getTime();
        values.put("createTime", time);
        values.put("downloadStatus", opusInfo.getDownloadStatus());
        return values;
    }
    
    /**
     * queryDownloadedChorusOpusList<br>
     */
    public List<ChorusOpus> queryDownloadedChorusOpusList() {
        // Only rows with downloadStatus 1 are returned, newest createTime first.
        return this.mSqlTemplate.queryList(mRowMapper, "ktv_chorusopus", null,
                "downloadStatus = ? ", new String[] {
                    String.valueOf(1)
                }, null, null, " createTime desc", null);
    }
    
    /**
     * queryChorusOpusInfoByOpusId<br>
     * @param opusid
     */
    public ChorusOpus queryChorusOpusInfoByOpusId(long opusid) {
        // Every caller here treats a null result as no row for this opusId.
        return this.mSqlTemplate.queryOne(mRowMapper, "ktv_chorusopus", null,
                "opusId = ? ", new String[] {
                    String.valueOf(opusid)
                }, null, null, null, null);
    }
    
    /**
     * queryChorusOpusListBySongId<br>
     * @param songid
     */
    public List<ChorusOpus> queryChorusOpusListBySongId(int songid) {
        // 查询本地下载的
        return this.mSqlTemplate.queryList(mRowMapper, "ktv_chorusopus", null,
                "songId = ? and downloadStatus = ?", new String[] {
                        String.valueOf(songid), String.valueOf(1)
                }, null, null, " createTime desc", null);
    }
    
    /**
     * 删除作品<br>
     * @param opusid
     */
    public boolean deleteDownloadedChorusByOpusId(long opusid) {
        // 查询合唱是否保存
        ChorusOpus opusInfo = queryChorusOpusInfoByOpusId(opusid);
        if (opusInfo == null) {
            return false;
        }
        // Removing the download keeps a row that is still saved locally. With localStatus 2 the
        // row stays, now with downloadStatus 0, while with localStatus 0 the row is deleted. A
        // negative localStatus matches neither branch, so state stays 0 and false is returned.
        int localStatus = opusInfo.getLocalStatus();
        int state = 0;
        if (localStatus > 0) {
            state = updateChorusOpusSaveStatus(opusid, localStatus, 0);
        } else if (localStatus == 0) {
            state = deleteChorusOpusByField("opusId", String.valueOf(opusid));
        }
        // True only when the accessor reports at least one row changed or removed.
        if (state > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 更新合唱作品保存状态<br>
     * @param opusid
     * @param localStatus
     * @param downloadStatus
     */
    private int updateChorusOpusSaveStatus(long opusid, int localStatus,
            int downloadStatus) {
        // Writes both status columns together for the row with this opusId and returns the
        // accessor's count. Callers treat a value above 0 as success.
        int state = 0;
        ContentValues values = new ContentValues();
        values.put("localStatus", localStatus);
        values.put("downloadStatus", downloadStatus);
        state = mSqlTemplate.updateWhere("ktv_chorusopus", "opusId",
                String.valueOf(opusid), values);
        return state;
    }
    
    /**
     * 作品本地保存次数更新<br>
     * @param opusid
     * @param save
     *            true:保存，false:删除
     */
    public int updateChorusOpusLocalStatus(long opusid, boolean save) {
        // -1 is returned when no row has this opusId. It is also returned when a save is removed
        // from a still-downloaded row with no positive count, since nothing is changed then.
        int state = -1;
        ChorusOpus opusInfo = queryChorusOpusInfoByOpusId(opusid);
        if (opusInfo == null) {
            return state;
        }
        int downloadStatus = opusInfo.getDownloadStatus();
        int localStatus = opusInfo.getLocalStatus();
        // Example: localStatus 1, downloadStatus 0 and save false give 0 and 0, so the row is
        // deleted. The same call with downloadStatus 1 keeps the row with localStatus 0.
        if (localStatus > 0) {
            if (save) {
                localStatus++;
            } else {
                localStatus--;
            }
            if (localStatus == 0 && downloadStatus == 0) {
                state = deleteChorusOpusByField("opusId",
                        String.valueOf(opusid));
            } else {
                state = updateChorusOpusSaveStatus(opusid, localStatus,
                        downloadStatus);
            }
        } else if (save) {
            // A count of zero or below is raised by one, so 0 becomes 1 and -1 becomes 0. The row
            // is kept whatever its download state.
            localStatus++;
            state = updateChorusOpusSaveStatus(opusid, localStatus,
                    downloadStatus);
        } else {
            // 没有下载
            if (downloadStatus == 0) {
                // Removing a save from a row with no positive count deletes the row only when it
                // is not downloaded either.
                state = deleteChorusOpusByField("opusId",
                        String.valueOf(opusid));
            }
        }
        return state;
    }
    
    /**
     * deleteChorusOpusByField<br>
     * @param key
     * @param value
     */
    private int deleteChorusOpusByField(String key, String value) {
        // Callers here always pass the opusId column with its value as a string.
        return mSqlTemplate.deleteRows("ktv_chorusopus", key, value);
    }
    

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static ChorusOpusDao instance;

    /** One DAO for the application (the first caller's context is used). */
    public static synchronized ChorusOpusDao getInstance(Context context) {
        // With a null context and no instance yet, null is returned. The application context is
        // preferred so the shared DAO does not keep a shorter-lived context alive.
        if (instance == null && context != null) {
            instance = new ChorusOpusDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}

/*
 * Keeps one row of upload progress per local file in the ktv_bssupload table, keyed by file path.
 * A row is first inserted holding only the path. Later calls match that path to set the upload
 * host, id and hash, then the part number and total length. clearUploadInfo resets those columns
 * but keeps the row. An update on a path with no row changes nothing and returns false, so the
 * insert must come first. Reads map rows through one shared static mapper, and the later public
 * methods forward to the earlier ones under other names.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.wrapper.DatabaseWrapper;
import com.zaltatro.ktv.framework.database.KtvDatabase;
import com.zaltatro.ktv.framework.database.TableDao;
import com.zaltatro.ktv.framework.common.entity.BssUploadInfo;

public class BssUploadDao {
    private TableDao database;
    private volatile static BssUploadDao instance;

    private BssUploadDao(Context context) {
        database = new TableDao(KtvDatabase.getInstance(context).getHelper());
    }

    /**
     * Double-checked locking on a volatile field builds a single instance. Only the context passed
     * on the first call is used; contexts passed later are ignored.
     */
    public static BssUploadDao getInstance(Context context) {
        if (instance == null) {
            synchronized (BssUploadDao.class) {
                if (instance == null) {
                    instance = new BssUploadDao(context);
                }
            }
        }
        return instance;
    }

    public boolean addFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        DatabaseWrapper db = database.getDatabase(true);
        ContentValues values = new ContentValues();
        values.put("filePath", filePath);
        // A positive row id means the row was written; a failed insert does not return one.
        if (db.insert("ktv_bssupload", null, values) > 0) {
            return true;
        }
        return false;
    }

    public boolean updateUploadInfo(String filePath, String uploadHost, String uploadId, String fileHash) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        DatabaseWrapper db = database.getDatabase(true);
        String whereCause = "filePath= ? ";
        String[] whereArgs = {filePath};

        ContentValues values = new ContentValues();
        values.put("uploadHost", uploadHost);
        values.put("uploadId", uploadId);
        values.put("fileHash", fileHash);
        // The update reports how many rows changed, so a path that was never inserted gives 0 and
        // the method returns false.
        if (db.update("ktv_bssupload", values, whereCause, whereArgs) > 0) {
            return true;
        }
        return false;
    }

    public boolean updatePartProgress(String filePath, int partNumber, long totalLength) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        DatabaseWrapper db = database.getDatabase(true);
        String whereCause = "filePath= ? ";
        String[] whereArgs = {filePath};

        ContentValues values = new ContentValues();
        values.put("partNumber", partNumber);
        values.put("totalLength", totalLength);
        if (db.update("ktv_bssupload", values, whereCause, whereArgs) > 0) {
            return true;
        }
        return false;
    }

    public boolean clearUploadInfo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        DatabaseWrapper db = database.getDatabase(true);
        String whereCause = "filePath= ? ";
        String[] whereArgs = {filePath};

        ContentValues values = new ContentValues();
        // Values go back to empty strings and zero instead of the row being deleted, so the same
        // path row can take fresh upload info later.
        values.put("uploadHost", "");
        values.put("uploadId", "");
        values.put("fileHash", "");
        values.put("partNumber", 0);
        values.put("totalLength", 0L);
        if (db.update("ktv_bssupload", values, whereCause, whereArgs) > 0) {
            return true;
        }
        return false;
    }

    public BssUploadInfo queryByFilePath(String filePath) {
        // Unlike the other methods, this one has no empty-path check. queryUploadState treats a
        // null result as no stored record.
        return database.queryOne(cursorMapper, "ktv_bssupload", null, "filePath = ? ", new String[]{filePath}, null, null, "", null);
    }

    public int deleteByFilePath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            // -1 marks rejected input, which is separate from 0 rows deleted; deleteUploadInfo
            // turns both into false.
            return -1;
        }
        return database.deleteWhere("ktv_bssupload", "filePath", filePath);
    }

    /**
     * Reads columns by name, so it does not depend on the column order of the query.
     */
    private static final TableDao.RowMapper<BssUploadInfo> cursorMapper = new TableDao.RowMapper<BssUploadInfo>() {
        @Override
        public BssUploadInfo mapRow(Cursor t, int rowNum) {
            return readBssUploadInfo(t, rowNum);
        }

        BssUploadInfo readBssUploadInfo(Cursor t, int pos){
            BssUploadInfo info = new BssUploadInfo();
            info.setId(t.getInt(t.getColumnIndex("_id")));
            info.setFileHash(t.getString(t.getColumnIndex("fileHash")));
            info.setFilePath(t.getString(t.getColumnIndex("filePath")));
            info.setUploadHost(t.getString(t.getColumnIndex("uploadHost")));
            info.setUploadId(t.getString(t.getColumnIndex("uploadId")));
            info.setPartNumber(t.getInt(t.getColumnIndex("partNumber")));
            info.setTotalLength(t.getLong(t.getColumnIndex("totalLength")));
            return info;
        }
    };

    /** Stores the upload's file hash, token (upload id) and bucket/key (upload host) for the file. */
    public boolean updateUploadFields(String filePath, String fileHash, String token, String bucketNameAndKey) {
        // The argument order differs from updateUploadInfo. The hash comes first here but last
        // there, the token goes to uploadId and bucketNameAndKey goes to uploadHost.
        return updateUploadInfo(filePath, bucketNameAndKey, token, fileHash);
    }

    /** Stores how far the upload got: its state (the part reached) and the bytes sent. */
    public boolean updateUploadRecord(String filePath, int uploadState, long uploadedSize) {
        return updatePartProgress(filePath, uploadState, uploadedSize);
    }

    public BssUploadInfo queryUploadInfo(String filePath) {
        return queryByFilePath(filePath);
    }

    public boolean insertUploadInfo(String filePath) {
        return addFilePath(filePath);
    }

    /** The stored state (part reached) of the file's upload; 0 when none is stored. */
    public int queryUploadState(String filePath) {
        BssUploadInfo info = queryByFilePath(filePath);
        // For example, a stored partNumber of 3 returns 3. A missing row and a row reset by
        // clearUploadInfo both give 0.
        return info == null ? 0 : info.getPartNumber();
    }

    public boolean deleteUploadInfo(String filePath) {
        // Returns true only when at least one row was removed.
        return deleteByFilePath(filePath) > 0;
    }
}

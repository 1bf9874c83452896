/*
 * Keeps the images picked for a local recording in the ktv_opus_upload_img table, each row linking
 * an image path and its uploaded URL to a local song id. One lazily created instance wraps a
 * TableDao on the KtvDatabase helper, and getInstance is the only way to get it. Writes turn each
 * OpusUploadImage into ContentValues, reads turn cursor rows back through a shared static mapper,
 * and the pb-code methods pass straight to the local-song-id ones.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltatro.ktv.base.BaseWrapperDao;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.database.KtvDatabase;
import com.zaltatro.ktv.framework.database.TableDao;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;

import java.util.ArrayList;
import java.util.List;

public class OpusUploadImageDao extends BaseWrapperDao {

    /**
     * Columns are looked up by name, so every column read here must be in the queried result.
     */
    private static final TableDao.RowMapper<OpusUploadImage> imageMapper = new TableDao.RowMapper<OpusUploadImage>() {
        @Override
        public OpusUploadImage mapRow(Cursor cursor, int rowNum) {
            return mapCursorToImage(cursor, rowNum);
        }
        public OpusUploadImage mapCursorToImage(Cursor cursor, int rowNum) {
            final OpusUploadImage item = new OpusUploadImage();
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setLocalSongId(cursor.getInt(cursor.getColumnIndex("localsong_id")));
            item.setPath(cursor.getString(cursor.getColumnIndex("path")));
            item.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            item.setSelectedIndex(cursor.getInt(cursor.getColumnIndex("selectedIndex")));
            item.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            return item;
        }
    };

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OpusUploadImageDao instance = null;

    public static OpusUploadImageDao getInstance(final Context context) {
        if (instance == null) {
            synchronized (OpusUploadImageDao.class) {
                // The second check stops two threads that both saw null from each building one;
                // only the first caller's context is used, later contexts are ignored.
                if (instance == null) {
                    instance = new OpusUploadImageDao(context);
                }
            }
        }
        return instance;
    }

    private TableDao wrapper;

    private OpusUploadImageDao(final Context context) {
        wrapper = new TableDao(KtvDatabase.getInstance(context).getHelper());
    }

    public boolean saveImages(final List<OpusUploadImage> images) {
        // Nothing is written when CollectionUtils.isEmpty accepts the list.
        if (CollectionUtils.isEmpty(images)) {
            return false;
        }

        final List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (OpusUploadImage item: images) {
            contentValuesList.add(toContentValues(item));
        }

        // All rows go in one insertAll call, and true is returned without looking at its outcome.
        wrapper.insertAll("ktv_opus_upload_img", contentValuesList);
        return true;
    }

    public List<OpusUploadImage> queryByLocalSongId(final int localSongId) {
        // Rows come back ordered by selectedIndex, so stored indexes 2, 0, 1 are returned as 0, 1,
        // 2.
        return wrapper.queryList(imageMapper, "ktv_opus_upload_img", null,
                "localsong_id = ?",
                new String[]{String.valueOf(localSongId)}, null, null, " selectedIndex asc", null);
    }

    public boolean deleteByLocalSongId(final int localSongId) {
        long rows = wrapper.deleteWhere("ktv_opus_upload_img",
                "localsong_id", String.valueOf(localSongId));
        // True only when at least one row for that song was removed.
        return rows > 0;
    }


    public boolean updateImgUrl(final String path, final String imgUrl) {
        final ContentValues contentValues = buildImgUrlValues(imgUrl);
        // Every row with this path gets the URL, so duplicate paths are all updated; true when any
        // row changed.
        long rows = wrapper.updateWhere("ktv_opus_upload_img", "path", String.valueOf(path), contentValues);
        return rows > 0;
    }


    private ContentValues buildImgUrlValues(final String imgUrl) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("imgUrl", imgUrl);
        return contentValues;
    }


    private ContentValues toContentValues(OpusUploadImage item) {
        // _id is left out so the table assigns it on insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("localsong_id", item.getLocalSongId());
        contentValues.put("path", item.getPath());
        contentValues.put("imgUrl", item.getImgUrl());
        contentValues.put("selectedIndex", item.getSelectedIndex());
        contentValues.put("fromType", item.getFromType());
        contentValues.put("status", item.getStatus());
        return contentValues;
    }

    /** The images of a recording (pb_code: the local song id the images belong to). */
    public List<OpusUploadImage> queryImagesByPbCode(int pbCode) {
        return queryByLocalSongId(pbCode);
    }

    public boolean deleteImagesByPbCode(int pbCode) {
        return deleteByLocalSongId(pbCode);
    }

    /** Records the online address of the image stored at localUrl. */
    public boolean saveImageUrl(String localUrl, String onlineUrl) {
        return updateImgUrl(localUrl, onlineUrl);
    }
}

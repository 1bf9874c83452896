/*
 * Queries the platform MediaStore for external images and turns the rows into Photo and Album
 * models. Each query sorts by date added and walks the cursor from the last row backwards, so
 * results come newest first. Rows outside a size window are skipped, and the photo lists also drop
 * paths that ImageUtils rejects. Exceptions are logged, whatever was collected so far is returned,
 * and the cursor is closed in finally. getInstance hands out one shared scanner.
 */
package com.zaltatro.ktv.android.album.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.utils.ImageUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.Photo;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 多媒体文件扫描
 */
public class MediaScanner {
    private ContentResolver resolver;
    private static MediaScanner instance;

    /**
     * Created lazily on the first call without locking; after that, the context argument is
     * ignored.
     */
    public static MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    public MediaScanner(Context context) {
        // Keeps only the application context's resolver, so the long-lived static scanner doesn't
        // hold on to the context passed in, such as an activity.
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * 获取最近的图片
     */
    public List getAllImages() {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.SIZE};
            String where = null;
            String[] arguments = null;
            // A sort column with no direction sorts ascending, so the oldest image comes first and
            // the newest last.
            String sort =  MediaStore.Images.Media.DATE_ADDED;

            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    where, arguments, sort);
            // moveToNext serves as the emptiness check. moveToLast then jumps to the newest row,
            // and moveToPrevious walks back until it fails after the oldest row.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                Long fsize = 0L;
                do {
                    fsize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // Keeps sizes strictly between 50 bytes and 10 MiB (10,485,760 bytes): a file
                    // of exactly 50 bytes or exactly 10 MiB is skipped.
                    if (fsize > 50 && fsize < 10 * 1024 * 1024) {
                        Photo item = new Photo();
                        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        item.setSize(fsize);
                        if (LogUtils.DEBUG) LogUtils.debug("getCurrentImages", item.getPath() + "|size:" + item.getSize());
                        // Only paths accepted by both ImageUtils checks are added; rejected paths
                        // are only logged, and only in debug builds.
                        if (ImageUtils.isImage(item.getPath())) {
                            if (ImageUtils.passesFilter(item.getPath())) {
                                list.add(item);
                            } else if (LogUtils.DEBUG) {
                                LogUtils.error("getCurrentImages", item.getPath() + " is filtered.");
                            }
                        } else if (LogUtils.DEBUG) {
                            LogUtils.error("getCurrentImages", item.getPath() + " is not image.");
                        }
                    }
                } while(cursor.moveToPrevious());
            }
        } catch (Exception e) {
            // A failure mid-scan returns the photos gathered so far rather than an empty list.
            LogUtils.printException(e);
        } finally {
            // close has its own try, so a failing close can't escape from finally.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                LogUtils.printException(ex);
            }
        }
        return list;
    }

    /**
     * 获取本地相册列表
     */
    public List getAlbums() {
        // The recent entry always comes first, then one Album per bucket in the order buckets
        // first appear going from newest to oldest.
        List list = new ArrayList();
        // Keyed by bucket display name, so folders that share a display name merge into one album
        // whose path and cover come from the newest image seen.
        Map<String, Album> countMap = new HashMap<>();
        //创建一个“最近图片”的项目
        Album albumRecent = new Album("最近图片", 0, true);
        list.add(albumRecent);

        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
            String where = null;
            String[] arguments = null;
            String sort = MediaStore.Images.Media.DATE_ADDED;

            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    where, arguments, sort);

            if (cursor != null && cursor.moveToNext()) {
                // Rows are sorted by date added, so the cover and path of the "recent" entry come
                // from the newest image, which is the last row.
                cursor.moveToLast();

                //获取最新图片的路径
                    String firstImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The recent entry's path and cover come from the newest row before any size
                    // check, so they can point to an image that is not counted.
                    albumRecent.setPath(getParentPath(firstImage));
                    albumRecent.setCover(firstImage);

                    do {
                        int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        // Both bounds are inclusive here, unlike the photo scans. Every row in
                        // range counts toward the recent entry before bucket handling: rows of 20,
                        // 100 and 300 bytes in one bucket give recent 2 and that bucket 2.
                        if (size >= 50 && size <= 10 * 1024 * 1024) {
                            albumRecent.incrementCount();
                            String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                            if (countMap.keySet().contains(bucket)) {
                                //更新相册图片的总数
                                Album item = countMap.get(bucket);
                                item.incrementCount();

                            } else {
                                // The first qualifying row of a bucket, which is its newest image,
                                // creates the album with count 1, its folder as the path and the
                                // image itself as the cover.
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                File file = new File(path);
                                    File parent = file.getParentFile();
                                    // With no parent folder no album is made, and the next row
                                    // from that bucket tries again; the skipped row is still
                                    // counted in the recent entry.
                                    if (parent != null) {
                                        String albumPath = parent.getAbsolutePath();
                                        Album item = new Album(bucket, 1, albumPath, path);
                                        countMap.put(bucket, item);
                                        list.add(item);
                                    }

                            }
                        }
                    } while (cursor.moveToPrevious());

            }
        } catch (Exception e) {
            LogUtils.printException(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                LogUtils.printException(ex);
            }
        }
        return list;
    }

    /**
     * 获取指定相册下的图片列表
     */
    public List getImagesInAlbum(String bucket) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
            // The bucket name is bound as a selection argument rather than joined into the SQL, so
            // any characters in it are matched literally.
            String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            String[] arguments = new String[] { bucket };
            String sort = MediaStore.Images.Media.DATE_ADDED;

            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    where, arguments, sort);
            // Walks and filters exactly like getAllImages, but only over rows whose bucket display
            // name equals the argument.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                Long fsize = 0L;
                do {
                    fsize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (fsize > 50 && fsize < 10 * 1024 * 1024) {
                        Photo item = new Photo();
                        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        item.setSize(fsize);
                        if (LogUtils.DEBUG) LogUtils.debug("getSpecifyAlbum", item.getPath() + "|size:" + item.getSize());
                        if (ImageUtils.isImage(item.getPath())) {
                            if (ImageUtils.passesFilter(item.getPath())) {
                                list.add(item);
                            } else if (LogUtils.DEBUG) {
                                LogUtils.error("getSpecifyAlbum", item.getPath() + " is filtered.");
                            }
                        } else if (LogUtils.DEBUG) {
                            LogUtils.error("getSpecifyAlbum", item.getPath() + " is not image.");
                        }
                    }
                } while(cursor.moveToPrevious());
            }

        } catch (Exception e) {
            LogUtils.printException(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                LogUtils.printException(ex);
            }
        }
        return list;
    }

    /**
     *返回父目录的路径
     */
    private String getParentPath(String path) {
        // A null or empty path is returned unchanged; a path with no parent folder gives an empty
        // string.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path).getParentFile();
        if (file == null) {
            return "";
        } else {
            return file.getAbsolutePath();
        }
    }

}

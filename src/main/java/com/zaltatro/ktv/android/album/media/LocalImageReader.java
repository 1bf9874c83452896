/*
 * Reads the external MediaStore images table and turns its rows into AlbumImage lists or
 * AlbumFolder groups. getCurrentImages and getAlbumImages build newest-first image lists, the
 * second limited to one bucket, and keep only rows within the size bounds whose paths ImageFilter
 * accepts. getAlbumFolders groups rows by bucket display name behind a leading aggregate folder.
 * Each query closes its cursor in finally and logs exceptions instead of throwing, so a failure
 * returns whatever was collected, possibly an empty list.
 */
package com.zaltatro.ktv.android.album.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.utils.ImageFilter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalImageReader {
    private static LocalImageReader instance;
    private ContentResolver resolver;

    /**
     * Created on first use; later calls ignore their context and reuse the resolver taken from the
     * first one.
     */
    public static LocalImageReader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageReader(context);
        }
        return instance;
    }

    public LocalImageReader(Context context) {
        // Taking the resolver from the application context keeps no Activity referenced by the
        // long-lived singleton.
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    public List getCurrentImages() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added", "_size"}, null, null, "date_added");
            // On a new cursor, moveToNext moves to the first row and returns false for an empty
            // result, which leaves the list empty.
            if (cursor != null && cursor.moveToNext()) {
                // Sorted oldest first, so walk backwards to list the newest images first
                cursor.moveToLast();
                do {
                    Long size = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_size")));
                    // Keeps files strictly between 50 bytes and 10 MiB (10485760 bytes); a file of
                    // exactly 50 bytes or exactly 10 MiB is skipped.
                    if (size.longValue() > 50 && size.longValue() < 10485760) {
                        AlbumImage albumImage = new AlbumImage();
                        albumImage.setPath(cursor.getString(cursor.getColumnIndex("_data")));
                        albumImage.setSize(size.longValue());
                        if (DebugLog.isDebug) {
                            DebugLog.logDebug("getCurrentImages", albumImage.getPath() + "|size:" + albumImage.getSize());
                        }
                        // Non-images and paths that ImageFilter rejects are dropped; a warning is
                        // logged only in debug builds.
                        if (ImageFilter.isImage(albumImage.getPath())) {
                            if (ImageFilter.isAllowed(albumImage.getPath())) {
                                arrayList.add(albumImage);
                            } else if (DebugLog.isDebug) {
                                DebugLog.logWarning("getCurrentImages", albumImage.getPath() + " is filtered.");
                            }
                        } else if (DebugLog.isDebug) {
                            DebugLog.logWarning("getCurrentImages", albumImage.getPath() + " is not image.");
                        }
                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    public List getAlbumFolders() {
        String imagePath;
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        // The leading folder starts at count 0 and is incremented for every in-range row below; it
        // comes first in the list even when the query returns no rows.
        AlbumFolder albumFolder = new AlbumFolder("\u6700\u8fd1\u56fe\u7247", 0, true);
        arrayList.add(albumFolder);
        Cursor cursor = null;
        try {
            // No sort order is given, so the backward walk follows whatever order the provider
            // returns.
            cursor = this.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "_size"}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                boolean useImageAsCover = true;
                cursor.moveToLast();
                // The aggregate folder takes its path and parent path from the last row, which is
                // the first one visited.
                albumFolder.setParentPath(getParentPath(cursor.getString(cursor.getColumnIndex("_data"))));
                albumFolder.setPath(cursor.getString(cursor.getColumnIndex("_data")));
                do {
                    int i = cursor.getInt(cursor.getColumnIndex("_size"));
                    // The bounds are inclusive here and no ImageFilter check is made, so folder
                    // counts can include rows (such as a file of exactly 50 bytes) that the image
                    // lists leave out.
                    if (i >= 50 && i <= 10485760) {
                        albumFolder.increaseCount();
                        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                        // Buckets are keyed by display name, so directories with the same name
                        // merge into one folder whose path comes from the first image visited.
                        boolean contains = hashMap.keySet().contains(bucketName);
                        if (contains) {
                            ((AlbumFolder) hashMap.get(bucketName)).increaseCount();
                        } else {
                            imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                            // useImageAsCover never changes, so each folder's cover is the first
                            // image visited in that bucket.
                            String cover = useImageAsCover ? imagePath : null;
                            File parentFile = new File(imagePath).getParentFile();
                            // A path with no parent is skipped without registering the bucket, so
                            // the next image in that bucket tries again to create it.
                            if (parentFile != null) {
                                AlbumFolder folder = new AlbumFolder(bucketName, 1, parentFile.getAbsolutePath(), cover);
                                hashMap.put(bucketName, folder);
                                arrayList.add(folder);
                            }
                        }
                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    public List getAlbumImages(String bucketName) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Matches on bucket display name through a bound argument, so it covers every
            // directory with that name.
            cursor = this.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_display_name", "_data", "date_added", "_size"}, "bucket_display_name = ?", new String[]{bucketName}, "date_added");
            if (cursor != null && cursor.moveToNext()) {
                // Sorted oldest first, so walk backwards to list the newest images first
                cursor.moveToLast();
                do {
                    Long size = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_size")));
                    if (size.longValue() > 50 && size.longValue() < 10485760) {
                        AlbumImage albumImage = new AlbumImage();
                        albumImage.setPath(cursor.getString(cursor.getColumnIndex("_data")));
                        albumImage.setSize(size.longValue());
                        if (DebugLog.isDebug) {
                            DebugLog.logDebug("getSpecifyAlbum", albumImage.getPath() + "|size:" + albumImage.getSize());
                        }
                        if (ImageFilter.isImage(albumImage.getPath())) {
                            if (ImageFilter.isAllowed(albumImage.getPath())) {
                                arrayList.add(albumImage);
                            } else if (DebugLog.isDebug) {
                                DebugLog.logWarning("getSpecifyAlbum", albumImage.getPath() + " is filtered.");
                            }
                        } else if (DebugLog.isDebug) {
                            DebugLog.logWarning("getSpecifyAlbum", albumImage.getPath() + " is not image.");
                        }
                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the input unchanged when it is null or empty, and an empty string when the path has
     * no parent; for example, "a.jpg" gives "" and "/sdcard/DCIM/x.jpg" gives "/sdcard/DCIM".
     */
    private String getParentPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File parentFile = new File(path).getParentFile();
            return parentFile == null ? "" : parentFile.getAbsolutePath();
        }
        return path;
    }
}

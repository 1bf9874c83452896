package com.zaltatro.ktv.android.record.helper;

import android.text.TextUtils;

import java.io.File;

/**
 * Deletes the copy of a take written while recording, once the record page no longer needs it.
 */
public class RecordCacheCleaner {

    public static void clear(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}

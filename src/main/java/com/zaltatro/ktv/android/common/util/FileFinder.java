/*
 * Finds a file in the song directory whose name contains the given text and returns its absolute
 * path.
 */
package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.constant.AppConstants;

import java.io.File;

public class FileFinder {
    public static String findFileByName(String fileName) {
        String path = null;
        if (FileUtils.exists(AppConstants.songDirectory)) {
            File fileDir = new ExternalFile(AppConstants.songDirectory);
            File[] mFiles = fileDir.listFiles();
            // An empty directory, or one that cannot be listed, returns null.
            if (mFiles == null || mFiles.length == 0)
                return null;
            // Returns the first match in listing order and skips names containing guideSong. If
            // nothing matches or the directory is missing, the result is null.
            for (File file : mFiles) {
                if (file != null && file.getName().contains(fileName)) {
                    if (!file.getName().contains("guideSong"))
                        return file.getAbsolutePath();
                }
            }
        }
        return path;
    }
}

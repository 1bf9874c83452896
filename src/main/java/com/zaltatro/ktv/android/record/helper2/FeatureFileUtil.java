/*
 * Locates and checks the three feature files (.ft1, .ft2, .ft3) kept per song in
 * KtvConstants.FEATURE_FILE_DIR, named either songId_hash.ftN or hash.ftN. The check methods count
 * a set as usable only when all three files exist with non-zero size. The signature method reports
 * each file's existence and size, and deleteFilesForSong removes files of both naming forms for a
 * song.
 */
package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.common.constant.KtvConstants;

import java.io.File;

public class FeatureFileUtil {

    /**
     * A partial set has all three paths deleted, so the next check starts clean; if the directory
     * itself is missing, nothing is deleted.
     */
    public static boolean hasAllFeatureFiles(int songId, String hash) {
        if (!FileUtils.exists(KtvConstants.FEATURE_FILE_DIR)) {
            return false;
        }

        boolean ft1 = isValidFeatureFile(getFt1Path(songId, hash));
        boolean ft2 = isValidFeatureFile(getFt2Path(songId, hash));
        boolean ft3 = isValidFeatureFile(getFt3Path(songId, hash));
        if (ft1 && ft2 && ft3) {
            return true;
        }

        FileUtils.deleteFile(getFt1Path(songId, hash));
        FileUtils.deleteFile(getFt2Path(songId, hash));
        FileUtils.deleteFile(getFt3Path(songId, hash));
        LogUtils.debug("FeatureFileUtil", "checkFeatureFileExist delete all file:" + songId);
        return false;
    }

    /**
     * Unlike the songId form, this leaves an incomplete hash-only set on disk.
     */
    public static boolean hasAllFeatureFiles(String hash) {
        if (!FileUtils.exists(KtvConstants.FEATURE_FILE_DIR)) {
            return false;
        }

        boolean ft1 = isValidFeatureFile(getFt1Path(hash));
        boolean ft2 = isValidFeatureFile(getFt2Path(hash));
        boolean ft3 = isValidFeatureFile(getFt3Path(hash));
        if (ft1 && ft2 && ft3) {
            return true;
        }

        return false;
    }

    /**
     * 特征文件信息
     */
    public static String getFeatureFilesSignature(int songId, String hash) {
        StringBuilder sb = new StringBuilder();
        String ft11 = getFt1Path(songId, hash);
        String ft21 = getFt2Path(songId, hash);
        String ft31 = getFt3Path(songId, hash);
        sb.append(FileUtils.exists(ft11)).append("|").append(FileUtils.getFileSize(ft11)).append("|");
        sb.append(FileUtils.exists(ft21)).append("|").append(FileUtils.getFileSize(ft21)).append("|");
        sb.append(FileUtils.exists(ft31)).append("|").append(FileUtils.getFileSize(ft31));
        return sb.toString();
    }

    /**
     * A zero-length file counts as missing.
     */
    private static boolean isValidFeatureFile(String filePath) {
        return FileUtils.exists(filePath) && FileUtils.getFileSize(filePath) > 0;
    }


    /**
     * The name appended to the directory is songId_hash.ft1, so songId 12 with hash ab gives
     * 12_ab.ft1.
     */
    public static String getFt1Path(int songId, String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songId + "_" + songHash + ".ft1";
        LogUtils.debug("FeatureFileUtil", "ft1" + path);
        return path;
    }

    public static String getFt2Path(int songId, String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songId + "_" + songHash + ".ft2";
        LogUtils.debug("FeatureFileUtil", "ft2" + path);
        return path;
    }

    public static String getFt3Path(int songId, String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songId + "_" + songHash + ".ft3";
        LogUtils.debug("FeatureFileUtil", "ft3" + path);
        return path;
    }

    /**
     * The hash-only form, so hash ab gives ab.ft1 after the directory.
     */
    public static String getFt1Path(String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songHash + ".ft1";
        LogUtils.debug("FeatureFileUtil", "ft1" + path);
        return path;
    }

    public static String getFt2Path(String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songHash + ".ft2";
        LogUtils.debug("FeatureFileUtil", "ft2" + path);
        return path;
    }

    public static String getFt3Path(String songHash) {
        String path = KtvConstants.FEATURE_FILE_DIR + songHash + ".ft3";
        LogUtils.debug("FeatureFileUtil", "ft3" + path);
        return path;
    }


    /**
     * 清理歌曲对应的特征值
     */
    public static void deleteFilesForSong(String songHash, int songId) {
        if (!FileUtils.exists(KtvConstants.FEATURE_FILE_DIR)) {
            return;
        }

        File folder = new File(KtvConstants.FEATURE_FILE_DIR);
        // listFiles returns null when the directory cannot be listed, which ends the cleanup.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file == null) {
                continue;
            }

            // Matches files whose name is the hash-only form "hash.ftN" or the
            // "songId_hash.ftN" form.
            if (file.getName().startsWith(songHash + ".") ||
                    file.getName().startsWith(songId + "_" + songHash + ".")) {
                // Matching is by prefix, so any file named hash.<anything> or
                // songId_hash.<anything> is removed.
                LogUtils.debug("FeatureFileUtil", "deleteFileWithSongId_Hash" + file.getAbsolutePath());
                FileUtils.delete(file);
            }
        }
    }

}

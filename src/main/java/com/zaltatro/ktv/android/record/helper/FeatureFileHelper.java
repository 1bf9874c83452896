/*
 * Static wrappers around FeatureFileUtil for a song's three feature files. Each path comes in two
 * forms: by song id and hash, or by hash alone. Ft1, Ft2 and Ft3 serve as the feature, config and
 * data paths. Several methods are identical pairs (exists and hasSongFeatureFiles, clear and
 * clearSongFeatureFiles), so a change to one of a pair should be made to the other.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.FeatureFileUtil;

import java.io.File;

/**
 * The voice-feature files of a song used by tone correction: three files (feature, config, data)
 * named "songId_hash" when downloaded for the song, or by the hash alone when shared.
 */
public class FeatureFileHelper {

    /**
     * Same call as hasSongFeatureFiles.
     */
    public static boolean exists(int songId, String hash) {
        return FeatureFileUtil.hasAllFeatureFiles(songId, hash);
    }

    public static boolean hasSongFeatureFiles(int songId, String hash) {
        return FeatureFileUtil.hasAllFeatureFiles(songId, hash);
    }

    /**
     * Hash-only form, for the shared files.
     */
    public static boolean hasFeatureFiles(String hash) {
        return FeatureFileUtil.hasAllFeatureFiles(hash);
    }

    /**
     * The folder that holds the song's feature files.
     */
    public static String getSongFeatureDir(int songId, String hash) {
        // Derived from the feature file's path, for example "/x/y/file" gives "/x/y/" with a
        // separator appended; a bare file name with no parent gives "".
        String parent = new File(FeatureFileUtil.getFt1Path(songId, hash)).getParent();
        return parent == null ? "" : parent + File.separator;
    }

    public static String getSongFeatureFilePath(int songId, String hash) {
        return FeatureFileUtil.getFt1Path(songId, hash);
    }

    public static String getSongFeatureConfigPath(int songId, String hash) {
        return FeatureFileUtil.getFt2Path(songId, hash);
    }

    public static String getSongFeatureDataPath(int songId, String hash) {
        return FeatureFileUtil.getFt3Path(songId, hash);
    }

    public static String getFeatureFilePath(String hash) {
        return FeatureFileUtil.getFt1Path(hash);
    }

    public static String getFeatureConfigPath(String hash) {
        return FeatureFileUtil.getFt2Path(hash);
    }

    public static String getFeatureDataPath(String hash) {
        return FeatureFileUtil.getFt3Path(hash);
    }

    /**
     * Takes the hash before the song id, the reverse of the getters; does the same delete as
     * clearSongFeatureFiles.
     */
    public static void clear(String hash, int songId) {
        FeatureFileUtil.deleteFilesForSong(hash, songId);
    }

    public static void clearSongFeatureFiles(String hash, int songId) {
        FeatureFileUtil.deleteFilesForSong(hash, songId);
    }
}

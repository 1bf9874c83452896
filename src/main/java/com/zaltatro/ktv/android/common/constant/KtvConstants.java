package com.zaltatro.ktv.android.common.constant;

import java.io.File;

/**
 * Files and folders of recording, trimming (tone correction), pitch and gift resources, and a few
 * keys of the trim player. Folders end with "/" and lie inside {@link AppConstants#ROOT_PATH}.
 */
public class KtvConstants {

	public static final String ROOT_DIR = AppConstants.ROOT_PATH;
	/** Base of files given by a name relative to the module's folder. */
	public static final String basePath = ROOT_DIR;

	public static final String KTV_CACHE_PATH = AppConstants.KTV_CACHE_PATH;
	public static final String RECORD_DIR = AppConstants.RECORD_DIR;
	public static final String RECORD_TEMP_DIR = AppConstants.TEMP_DIR + "record/";
	public static final String RECORD_COPY_DIR = RECORD_DIR + "copy/";
	public static final String ACCOMPANY_DIR = AppConstants.songDirectory;
	public static final String FEEDBACK_DIR = ROOT_DIR + "feedback/";
	public static final String APK_DOWNLOAD_DIR = AppConstants.DOWNLOAD_PATH + "apk/";
	public static final String APK_FILE_NAME = "ktv.apk";
	public static final String IMAGE_PATH_PREFIX = AppConstants.IMAGE_DIR + "image_";

	/** Song features (pitch, notes) downloaded as zips and unpacked here. */
	public static final String FEATURE_DIR = ROOT_DIR + "feature/";
	public static final String FEATURE_FILE_DIR = FEATURE_DIR;
	public static final String PITCH_FILE_DIR = ROOT_DIR + "pitch/";
	public static final String PITCH_CACHE_PATH = AppConstants.SONG_PITCH_CACHE_DIR;

	/** Gifts: the animation resources of big gifts. */
	public static final String KTV_GIFT_CACHE_PATH = KTV_CACHE_PATH + "gift/";
	public static final String BIG_GIFT_DIR = KTV_GIFT_CACHE_PATH + "big/";
	public static final String BIG_GIFT_PATH = BIG_GIFT_DIR;
	/** Folder of the gift resources of earlier versions, removed when found. */
	public static final String OLD_GIFT_CACHE_DIR = ROOT_DIR + "gift/";

	/** Trimming: working files of the tone correction. */
	public static final String TRIM_DIR = AppConstants.TEMP_DIR + "trim/";
	public static final String TRIM_TEMP_DIR = TRIM_DIR + "temp/";
	public static final String TRIM_FILE_EXT = ".wav";
	public static final String VOICE_FILE_NAME = "voice.wav";
	public static final String VOICE_FILE = TRIM_DIR + VOICE_FILE_NAME;
	public static final String TRIM_VOICE_FILE = TRIM_DIR + "trim_voice.wav";
	public static final String TRIM_SEGMENT_FILE = TRIM_DIR + "trim_segment.dat";
	public static final String PITCH_FILE = TRIM_DIR + "pitch.dat";
	public static final String MERGED_SONG_FILE = TRIM_DIR + "merged_song";
	/** Paths without the extension; {@link #TRIM_FILE_EXT} is appended. */
	public static final String TRIM_VOICE_PATH = TRIM_DIR + "voice_part";
	public static final String TRIM_ACCOMPANY_PATH = TRIM_DIR + "accompany_part";
	public static final String TRIM_MIX_PATH = TRIM_DIR + "mix_part";

	/** Keys of the trim player's sources. */
	public static final String TRIM_PLAY_KEY = "ktv_trim_play";
	public static final String TRIM_MERGE_KEY = "ktv_trim_merge";
	public static final String TRIM_SOURCE_KEY = "ktv_trim_source";
	public static final String TRIM_SOURCE_KEY_ALT = "ktv_trim_source_alt";
	/** Appended to a source key when the real (unprocessed) voice plays. */
	public static final String REAL_KEY_SUFFIX = "_real";

	/** Page that the "my contribution" menu opens. */
	public static final String MY_CONTRIBUTE_MENU_TARGET = "ktv://contribute/menu";

	public static final String WEB_BASE_URL = AppConstants.WEB_BASE_URL;

	private static final String[] DIRS = {ROOT_DIR, RECORD_DIR, RECORD_TEMP_DIR, ACCOMPANY_DIR,
			FEATURE_DIR, PITCH_FILE_DIR, PITCH_CACHE_PATH, TRIM_DIR, TRIM_TEMP_DIR, BIG_GIFT_DIR};

	/** Creates the folders the recording needs. */
	public static void init() {
		initDirs();
	}

	/** Creates every folder above that does not exist yet. */
	public static void initDirs() {
		for (String dir : DIRS) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}

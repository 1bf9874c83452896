package com.zaltatro.ktv.android.common.constant;

/**
 * Folders and working files of recording, trimming, lyrics and gifts, and the keys of the trim
 * player's sources. Folders end with "/".
 */
public class PathConstants {

	public static final String KTV_DIR = AppConstants.ROOT_PATH;
	public static final String ACCOMPANY_DIR = KtvConstants.ACCOMPANY_DIR;
	public static final String APK_DOWNLOAD_DIR = KtvConstants.APK_DOWNLOAD_DIR;
	public static final String LYRIC_DIR = AppConstants.KTV_LYRIC_DIR;
	public static final String RECORD_TEMP_DIR = KtvConstants.RECORD_TEMP_DIR;
	public static final String PITCH_CACHE_PATH = KtvConstants.PITCH_CACHE_PATH;
	public static final String BIG_GIFT_DIR = KtvConstants.BIG_GIFT_DIR;
	/** Gift folder of earlier versions, removed when found. */
	public static final String LEGACY_GIFT_DIR = KtvConstants.OLD_GIFT_CACHE_DIR;
	public static final String MATCH_BANNER_CACHE_PREFIX = AppConstants.BANNER_IMAGE_PREFIX + "match_";

	/** Trimming (tone correction). */
	public static final String TRIM_DIR = KtvConstants.TRIM_DIR;
	public static final String TEMP_VOICE_FILE = TRIM_DIR + "temp_voice";
	public static final String TRIM_VOICE_FILE = TRIM_DIR + "trim_voice";
	public static final String TRIM_OUTPUT_FILE = TRIM_DIR + "trim_output";
	public static final String TRIM_TIME_FILE = TRIM_DIR + "trim_time.dat";
	public static final String TRIM_PARAM_FILE = TRIM_DIR + "trim_param.dat";
	public static final String TRIM_FIRST_PATH = TRIM_DIR + "trim_first";
	public static final String TRIM_SECOND_PATH = TRIM_DIR + "trim_second";
	public static final String TRIM_THIRD_PATH = TRIM_DIR + "trim_third";
	public static final String TRIM_SHARED_PATH = TRIM_DIR + "trim_shared";

	/** Keys of the trim player's sources. */
	public static final String SOURCE_KEY = KtvConstants.TRIM_SOURCE_KEY;
	public static final String SOURCE_TAG = "ktv_trim_source_tag";
	public static final String MERGE_KEY = KtvConstants.TRIM_MERGE_KEY;
	public static final String OUTPUT_KEY = "ktv_trim_output";
}

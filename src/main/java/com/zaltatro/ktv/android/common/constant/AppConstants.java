package com.zaltatro.ktv.android.common.constant;

import android.os.Environment;

/**
 * Folders of the module's files on the device and the address of its web pages. Every folder ends
 * with "/"; file names are appended to it.
 */
public class AppConstants {

	/** The device's shared storage. */
	public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	/** The module's own folder; every other folder lies inside it. */
	public static final String ROOT_PATH = STORAGE_PATH + "zaltatro/ktv/";

	public static final String KTV_RECORD_PATH = ROOT_PATH + "record/";
	public static final String KTV_CACHE_PATH = ROOT_PATH + "cache/";
	public static final String KTV_TEMP_PATH = ROOT_PATH + "temp/";
	public static final String KTV_LYRIC_DIR = ROOT_PATH + "lyric/";

	public static final String RECORD_DIR = KTV_RECORD_PATH;
	public static final String TEMP_DIR = KTV_TEMP_PATH;
	public static final String DOWNLOAD_PATH = ROOT_PATH + "download/";
	/** Downloaded accompaniments. */
	public static final String songDirectory = ROOT_PATH + "song/";
	public static final String downloadDir = songDirectory;

	public static final String IMAGE_DIR = ROOT_PATH + "image/";
	public static final String IMAGE_CACHE_DIR = KTV_CACHE_PATH + "image/";
	public static final String SHARE_IMAGE_DIR = IMAGE_DIR + "share/";
	public static final String SHARE_IMAGE_PREFIX = SHARE_IMAGE_DIR + "share_";
	public static final String SHARE_IMAGE_PATH_PREFIX = SHARE_IMAGE_PREFIX;
	public static final String BANNER_IMAGE_PREFIX = IMAGE_DIR + "banner_";

	public static final String PITCH_CACHE_DIR = KTV_CACHE_PATH + "pitch/";
	public static final String SONG_PITCH_CACHE_DIR = PITCH_CACHE_DIR + "song/";

	/**
	 * Address of the module's web pages; the same server as the protocols
	 * ({@link KtvUrlConfig#serverHost}), taken when this class loads.
	 */
	public static String WEB_HOST = stripSlash(KtvUrlConfig.serverHost);
	public static String WEB_BASE_URL = WEB_HOST;

	/** Index of the debug screen's choice of server address list. */
	public static int httpIpIndex = 0;

	public static void setHttpIpIndex(int index) {
		httpIpIndex = index < 0 ? 0 : index;
	}

	private static String stripSlash(String host) {
		String h = host == null ? "" : host;
		while (h.endsWith("/")) {
			h = h.substring(0, h.length() - 1);
		}
		return h;
	}
}

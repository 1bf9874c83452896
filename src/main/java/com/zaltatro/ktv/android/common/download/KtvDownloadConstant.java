package com.zaltatro.ktv.android.common.download;

/**
 * Names the module's downloads share.
 */
public class KtvDownloadConstant {

	/** The start of the file keys (and file names) of the module's sound-effect downloads. */
	public static final String FILE_KEY_PREFIX = "ktv_effect";

	private KtvDownloadConstant() {
	}
}

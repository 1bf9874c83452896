package com.zaltatro.ktv.android.common.constant;

/**
 * Working files of a recording: the accompaniment, original, vocal and lyric copies, and the
 * output of trimming. TRIM_SUFFIX marks the trimmed version of a file.
 */
public class RecordPaths {

	public static final String ACCOMPANY_PATH = KtvConstants.RECORD_TEMP_DIR + "accompany";
	public static final String ORIGIN_PATH = KtvConstants.RECORD_TEMP_DIR + "origin";
	public static final String VOCAL_PATH = KtvConstants.RECORD_TEMP_DIR + "vocal";
	public static final String LYRIC_PATH = KtvConstants.RECORD_TEMP_DIR + "lyric.krc";
	public static final String TRIM_OUTPUT_PATH = KtvConstants.TRIM_DIR + "trim_output";
	public static final String TRIM_SUFFIX = "_trim";
}

package com.zaltatro.ktv.framework.common.util;

/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class FileSizeUtils extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private FileSizeUtils() {
	}

	/**
	 * Here format gives a file size ("3.50M").
	 */
	public static String format(long bytes) {
		return formatFileSize(bytes);
	}
}

package com.zaltatro.ktv.framework.common.util;

/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class FileSizeFormat extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private FileSizeFormat() {
	}

	/**
	 * Here format gives a file size ("3.50M").
	 */
	public static String format(long bytes) {
		return formatFileSize(bytes);
	}

	/** The size given as text (as the search answers give it); text that is no number counts 0. */
	public static String format(String bytes) {
		long size = 0;
		try {
			size = bytes == null ? 0 : Long.parseLong(bytes.trim());
		} catch (NumberFormatException e) {
			size = 0;
		}
		return format(size);
	}

	/** The signed-in player's id, 0 when signed out. */
	public static int getPlayerId() {
		return com.zaltatro.ktv.android.common.account.AccountManager.getPlayerId();
	}

	/**
	 * The song count a recommended-song list of an invite of this kind starts with, before the
	 * answer tells the real count: none, so no "more" row shows until then.
	 */
	public static int getMaxCount(int kind) {
		return 0;
	}

	static long parseBytes(String bytes) {
		try {
			return bytes == null ? 0L : Long.parseLong(bytes.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}

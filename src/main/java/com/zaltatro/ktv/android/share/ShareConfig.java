package com.zaltatro.ktv.android.share;

/**
 * Share state of the recording that was just made: whether it was shared, and whether the share
 * page should open after saving.
 */
public class ShareConfig {
	public static boolean shared = false;
	public static boolean shareFlag = false;
}

package com.zaltatro.ktv.android.common.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Text of messages as the server sends it, made fit to show; and whether an app is installed.
 */
public class AppInstallUtils {

	/** A comment's text: its HTML entities are turned back into characters. */
	public static final int CONTENT_TYPE = 1;
	/** Plain text: only a null is turned into "". */
	public static final int PLAIN_TYPE = 0;

	public static String convertContent(String content, int type) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		if (type != CONTENT_TYPE) {
			return content;
		}
		return content.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

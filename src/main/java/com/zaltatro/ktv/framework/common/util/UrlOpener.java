/*
 * Builds a view intent for a URL and starts it from the application context, returning whether an
 * activity accepted it. Each other overload fills in defaults (no extras, title bar shown) and
 * ends in the three-argument open, so a change there reaches every entry point.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Opens a web page (rule pages, activities, banners) in the browser of the device. The flag asks
 * for a page with its own title bar; it goes with the page's extras.
 */
public class UrlOpener {
	/**
	 * Extra key that carries the title-bar flag; it is put after the caller's extras, so it
	 * overrides a same-named key in that bundle.
	 */
	public static final String EXTRA_SHOW_TITLE = "ktv_web_show_title";

	protected UrlOpener() {
	}

	public static boolean open(String url, Bundle extras, boolean showTitle) {
		// A null or empty URL returns false without starting anything.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Context context = KGCommonApplication.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Android needs the new-task flag when an activity is started from a non-activity context
		// such as the application's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
		// A URL that no installed app handles throws ActivityNotFoundException, which is logged
		// and turned into false.
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w("UrlOpener", "no page for " + url);
			return false;
		}
	}

	public static boolean open(String url, boolean showTitle) {
		return open(url, null, showTitle);
	}

	public static boolean open(String url, Bundle extras) {
		return open(url, extras, true);
	}

	public static boolean open(String url) {
		return open(url, null, true);
	}

	public static boolean openUrl(String url) {
		return open(url);
	}

	public static boolean openUrl(String url, boolean showTitle) {
		return open(url, showTitle);
	}

	public static boolean openUrl(String url, Bundle extras, boolean showTitle) {
		return open(url, extras, showTitle);
	}

	public static boolean openWebPage(String url) {
		return open(url);
	}

	public static boolean startWebView(String url) {
		return open(url);
	}

	public static boolean jump(String url) {
		return open(url);
	}

	public static boolean jump(String url, boolean showTitle) {
		return open(url, showTitle);
	}
}

package com.zaltatro.ktv.android.common.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The one-time hint of the ranking pages (tap a user to open their page). It is off until the
 * "enabled" preference is set, and once shown it is not shown again.
 */
public class PromptHelper {

	private static final String PREFS = "ktv_prompt";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_SHOWN = "shown";

	private static SharedPreferences prefs() {
		Context context = KGCommonApplication.getContext();
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isEnabled() {
		SharedPreferences p = prefs();
		return p != null && p.getBoolean(KEY_ENABLED, false);
	}

	public static void setEnabled(boolean enabled) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putBoolean(KEY_ENABLED, enabled).apply();
		}
	}

	public static boolean isShown() {
		SharedPreferences p = prefs();
		return p != null && p.getBoolean(KEY_SHOWN, false);
	}

	/** Shows the hint over the page and remembers that it was shown. */
	public static void show(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Toast.makeText(activity, "点击用户可查看TA的主页", Toast.LENGTH_LONG).show();
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putBoolean(KEY_SHOWN, true).apply();
		}
	}
}

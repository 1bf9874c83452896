package com.zaltatro.ktv.android.common.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the module's pushes left for the screens: whether a friend posted something new since the
 * dynamic page was last shown. Kept across restarts.
 */
public class KtvMessagePush {

	private static final String PREFS = "ktv_message_push";
	private static final String KEY_NEW_DYNAMIC = "has_new_dynamic";

	private static volatile KtvMessagePush instance;

	private final SharedPreferences prefs;

	private KtvMessagePush(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static KtvMessagePush getInstance(Context context) {
		if (instance == null) {
			synchronized (KtvMessagePush.class) {
				if (instance == null) {
					instance = new KtvMessagePush(context);
				}
			}
		}
		return instance;
	}

	public boolean getHasNewDynamic() {
		return prefs.getBoolean(KEY_NEW_DYNAMIC, false);
	}

	public void setHasNewDynamic(boolean hasNew) {
		prefs.edit().putBoolean(KEY_NEW_DYNAMIC, hasNew).apply();
	}
}

package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

/**
 * The mode a viewer picks songs in, sent with a song request as its source type; nothing in the
 * module sets another mode than 0.
 */
public class ChooseModeHelper {

	private static ChooseModeHelper instance;

	public static synchronized ChooseModeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ChooseModeHelper();
		}
		return instance;
	}

	public int getMode() {
		return 0;
	}
}

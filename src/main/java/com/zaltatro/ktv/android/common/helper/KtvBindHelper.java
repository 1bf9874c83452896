package com.zaltatro.ktv.android.common.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps which opus the module's screens show or play, and in which activity, so the parts that
 * follow the playing opus (player bar, notification) read one value.
 */
public class KtvBindHelper {

	private static WeakReference<Activity> boundActivity;
	private static long boundOpusId;

	/** A play page binds the opus it shows to its activity. */
	public static void bind(Activity activity, long opusId) {
		boundActivity = activity == null ? null : new WeakReference<Activity>(activity);
		boundOpusId = opusId;
	}

	/** The play page switched to another opus. */
	public static void onOpusChanged(Activity activity, long opusId) {
		bind(activity, opusId);
	}

	/** An opus started playing from a list. */
	public static void onOpusPlay(Activity activity, long opusId) {
		bind(activity, opusId);
	}

	public static long getBoundOpusId() {
		return boundOpusId;
	}

	public static Activity getBoundActivity() {
		return boundActivity == null ? null : boundActivity.get();
	}
}

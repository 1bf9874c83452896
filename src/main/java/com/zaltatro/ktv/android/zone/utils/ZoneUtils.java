package com.zaltatro.ktv.android.zone.utils;

/**
 * Zone page helpers.
 */
public final class ZoneUtils {

	/** Told when the signed-in singer's own player info changed (name, avatar, gender). */
	public interface PlayerInfoListener {
		void onPlayerInfoChanged();
	}

	private ZoneUtils() {
	}
}

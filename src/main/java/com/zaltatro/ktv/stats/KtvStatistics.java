package com.zaltatro.ktv.stats;

/**
 * The module statistics under the name these pages use; see {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class KtvStatistics extends com.zaltatro.ktv.statistics.KtvStatistics {
	private KtvStatistics() {
	}

	/** An event of a screen (recorded with the screen's activity). */
	public static void onEvent(android.support.v4.app.Fragment fragment, String eventId, Object... values) {
		onEvent(fragment == null ? null : (android.content.Context) fragment.getActivity(), eventId, values);
	}

	public static void track(android.support.v4.app.Fragment fragment, String eventId, Object... values) {
		track(fragment == null ? null : (android.content.Context) fragment.getActivity(), eventId, values);
	}
}

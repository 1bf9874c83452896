package com.zaltatro.ktv.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of playback and clicks, recorded locally (nothing is sent).
 */
public class StatHelper {
	private static final List<String> events = new ArrayList<String>();
	private static int stopCount = 0;

	private StatHelper() {
	}

	/**
	 * Counts a stop of the accompaniment or recording player.
	 */
	public static synchronized void reportStop() {
		stopCount++;
	}

	public static synchronized int getStopCount() {
		return stopCount;
	}

	public static synchronized void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}

package com.zaltatro.ktv.android.song.report;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers which recommended items were shown and sends them as one statistics event on flush.
 */
public class RecommendReportManager {
	private static final String EVENT_ID = "ktv_recommend_song_show";
	private static RecommendReportManager instance;

	private final Context context;
	private final List<String> pending = new ArrayList<String>();

	private RecommendReportManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RecommendReportManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendReportManager(context);
		}
		return instance;
	}

	/**
	 * Records that the item itemId was shown in the list source.
	 */
	public synchronized void add(int source, long itemId) {
		pending.add(source + "#" + itemId);
	}

	public synchronized void flush() {
		if (pending.isEmpty()) {
			return;
		}
		StringBuilder value = new StringBuilder();
		for (String item : pending) {
			if (value.length() > 0) {
				value.append(',');
			}
			value.append(item);
		}
		pending.clear();
		KtvStatistics.onEventWithValue(context, EVENT_ID, value.toString());
	}
}

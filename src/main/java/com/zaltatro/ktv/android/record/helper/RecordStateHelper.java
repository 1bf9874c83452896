package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * What became of the last take after recording: {@link #recordState} is 0 until the share page
 * brings the take back for another song choice (1), and {@link #matchStatus} is 1 once a match take
 * was submitted. reset reports both and clears them.
 */
public class RecordStateHelper {

	public static int recordState;

	public static int matchStatus;

	/** The take is kept while the user picks another song from the share page. */
	public static void restoreRecord(Context context) {
		recordState = 1;
		KtvStatistics.onEventWithValue(context, "ktv_record_state_restore", String.valueOf(matchStatus));
	}

	public static void reset(Context context) {
		KtvStatistics.onEventWithValue(context, "ktv_record_state", recordState + "#" + matchStatus);
		recordState = 0;
		matchStatus = 0;
	}
}

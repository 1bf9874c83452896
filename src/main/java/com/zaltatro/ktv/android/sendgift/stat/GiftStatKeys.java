package com.zaltatro.ktv.android.sendgift.stat;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Values of the gift statistics: where the gift panel or recharge was opened (its scene or send
 * type), as the value the statistics events carry.
 */
public class GiftStatKeys {

	/** The statistics value of a gift panel scene. */
	public static String fromScene(int scene) {
		return String.valueOf(scene);
	}

	/** The statistics value of a gift send type. */
	public static String fromSendType(int sendType) {
		return String.valueOf(sendType);
	}

	/** The statistics value of a recharge source. */
	public static String getSourceValue(int sourceType) {
		return String.valueOf(sourceType);
	}

	/**
	 * Records that the recharge result dialog was closed, with the recharge source.
	 */
	public static void report(Context context, int source) {
		KtvStatistics.onEventWithValue(context, "ktv_recharge_result_close", String.valueOf(source));
	}
}

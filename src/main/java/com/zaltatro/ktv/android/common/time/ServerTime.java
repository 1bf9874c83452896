package com.zaltatro.ktv.android.common.time;

/**
 * The server's clock as the device sees it: the device time corrected by the difference the last
 * server answer reported (none until one did).
 */
public class ServerTime {

	private static volatile long offsetMillis;

	/** The server's current time in milliseconds. */
	public static long now() {
		return System.currentTimeMillis() + offsetMillis;
	}

	/** A server answer carried its time: later calls of {@link #now()} follow the server. */
	public static void setServerTime(long serverMillis) {
		offsetMillis = serverMillis - System.currentTimeMillis();
	}
}

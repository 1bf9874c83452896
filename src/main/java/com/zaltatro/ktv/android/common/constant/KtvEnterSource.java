package com.zaltatro.ktv.android.common.constant;

/**
 * The way the user entered the current singing screen (a {@link KtvSourceType} value).
 */
public class KtvEnterSource {

	private static volatile int source;

	public static void set(int type) {
		source = type;
	}

	public static int get() {
		return source;
	}
}

package com.zaltatro.ktv.android.common.constant;

/**
 * Ways a user enters the singing screens, recorded by {@link KtvEnterSource}.
 */
public class KtvSourceType {

	public static final int SYNC_SING = 7;

	public static int getSyncSingType() {
		return SYNC_SING;
	}
}

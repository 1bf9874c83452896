package com.zaltatro.ktv.android.common.util;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

/**
 * Opens an opus's play page from a list row.
 */
public class OpusNavigator {

	private OpusNavigator() {
	}

	public static void openOpus(OpusBaseInfo opus) {
		KtvJumpUtil.jumpToOpus(opus);
	}
}

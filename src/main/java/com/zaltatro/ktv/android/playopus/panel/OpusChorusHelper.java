package com.zaltatro.ktv.android.playopus.panel;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

public class OpusChorusHelper {
	public static boolean canInviteChorus(OpusBaseInfo arg0) {
		return false;
	}
}

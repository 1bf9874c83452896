package com.zaltatro.ktv.android.playopus.chorus;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

public class ChorusHelper {
	public static boolean canInviteChorus(OpusBaseInfo arg0) {
		return false;
	}
}

package com.zaltatro.ktv.android.playopus.panel;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.playopus.chorus.ChorusHelper;

/**
 * Chorus rules of an opus for the opus menu.
 */
public class OpusChorusHelper {
	public static boolean canInviteChorus(OpusBaseInfo baseInfo) {
		return ChorusHelper.canInviteChorus(baseInfo);
	}
}

package com.zaltatro.ktv.android.playopus.chorus;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

/**
 * Chorus rules of an opus.
 */
public class ChorusHelper {
	/**
	 * The owner may invite others to sing with a solo opus that is not yet open for chorus.
	 */
	public static boolean canInviteChorus(OpusBaseInfo baseInfo) {
		return baseInfo != null && baseInfo.getChorusPlayer() == null && baseInfo.getAllowChorusType() == 0;
	}
}

/*
 * Decides whether an opus may be joined in chorus, using its opus type, its sound-effect index
 * (parsed and remapped) and its allowChorusType.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class ChorusAvailability {
	public static boolean canChorus(OpusBaseInfo opusBaseInfo) {
		int opusType = 0;
		int soundEffect = 0;
		int allowChorusType = 0;
		// With a null opusBaseInfo all three values stay 0, so allowChorusType 0 makes the result
		// false.
		if (opusBaseInfo != null) {
			opusType = opusBaseInfo.getOpusType();
			soundEffect = EffectIndexMapper.mapChangeIndex(StringUtils.parseInt(
					opusBaseInfo.getSoundEffects(), 0));
			allowChorusType = opusBaseInfo.getAllowChorusType();
		}
		if (allowChorusType == 0 || opusType == 4 || opusType == 5 || opusType == 6 || opusType == 7 || opusType == 9 || soundEffect == 9 || soundEffect==6) {
			return false;
		}
		if (opusType==3) {
			return false;
		}		
		return true;
	}
}

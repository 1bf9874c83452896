/*
 * Decides from an opus's base info whether chorus is offered, using its opus type, its allowed
 * chorus type and its mapped sound effect index.
 */
package com.zaltatro.ktv.android.playopus.gift;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

/**
 * 合唱辅助类
 *
 */
public class ChorusUtils {

	/**
	 * 是否允许合唱
	 */
	public static boolean isChorusAllowed(OpusBaseInfo opusInfo){
		// With null info all three values stay 0, and an allowType of 0 by itself makes the result
		// false.
		int type = 0;
		int mappedChange = 0;
		int allowType = 0;
		if(opusInfo != null){
			type = opusInfo.getOpusType();
			mappedChange = EffectIndexMapper.mapChangeIndex(FileSizeFormat.parseInt(opusInfo.getSoundEffects(), 0));
			allowType = opusInfo.getAllowChorusType();
		}
		// Chorus needs a nonzero allow type, an opus type other than 3, 4, 5, 6, 7 or 9, and a
		// mapped effect index other than 6 or 9. For example, type 1 with effect index 2 and allow
		// type 1 gives true.
		return allowType != 0 &&
			   type != 4 &&
			   type != 5 &&
			   type != 6 &&
			   type != 7 &&
			   type != 9 &&
			   mappedChange != 9 &&
			   mappedChange != 6 &&
			   type != 3;
	}


	/**
	 * Returns the same result as isChorusAllowed.
	 */
	public static boolean isChorusAvailable(OpusBaseInfo opusInfo) {
		return isChorusAllowed(opusInfo);
	}
}

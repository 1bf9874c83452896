package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;

/**
 * Builds the "pitch" parameter of a shared work: the tone and voice ratio as JSON.
 */
public class PitchParamHelper {

	public static String format(VolumeParameter parameter) {
		return VolumeParameterJson.toJson2(parameter);
	}
}

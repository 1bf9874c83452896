package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;

/**
 * Reads the "pitch" JSON of a work back into its tone and voice ratio; empty or malformed input
 * gives null.
 */
public class VolumeParamParser {

	public static VolumeParameter parse(String pitch) {
		return VolumeParameterJson.fromJson2(pitch);
	}
}

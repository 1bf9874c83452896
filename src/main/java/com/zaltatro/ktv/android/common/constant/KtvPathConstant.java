package com.zaltatro.ktv.android.common.constant;

/**
 * Folders of the live room's sound effects: the current one and the one of earlier versions.
 */
public class KtvPathConstant {

	public static final String SOUND_EFFECT_DIR = AppConstants.ROOT_PATH + "soundeffect/";
	public static final String LEGACY_SOUND_EFFECT_DIR = AppConstants.KTV_CACHE_PATH + "soundeffect/";
}

package com.zaltatro.ktv.android.song.helper;

public class SoundEffectHelper {
	public static String getExtEffect(String arg0) {
		return null;
	}
}

package com.zaltatro.ktv.android.record.entity;

/**
 * Equalizer settings handed to the player: the preset type, the band gains and how many there are
 * (0: none to apply).
 */
public class VoiceEffectParam {

	public int type;

	public double[] gains;

	public int gainCount;
}

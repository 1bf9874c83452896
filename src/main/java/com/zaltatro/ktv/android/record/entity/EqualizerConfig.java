package com.zaltatro.ktv.android.record.entity;

/**
 * A saved equalizer: the preset type (1 is the user's custom curve) and the band gains.
 */
public class EqualizerConfig extends VoiceEffectParam {
}

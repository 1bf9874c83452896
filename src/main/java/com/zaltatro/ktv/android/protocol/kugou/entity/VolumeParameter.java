/*
 * Holds two string values, accompany_tone and chorus_voice_ratio, as a plain data object with a
 * no-argument constructor, a constructor that sets both, and a getter and setter for each.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * 切换调声音的参数
 */
public class VolumeParameter {
	private String accompany_tone;
	private String chorus_voice_ratio;
	
	public VolumeParameter() {
		super();
	}

	public VolumeParameter(String accompany_tone,String chorus_voice_ratio) {
		super();
		this.accompany_tone = accompany_tone;
		this.chorus_voice_ratio = chorus_voice_ratio;
	}

	public String getAccompany_tone() {
		return accompany_tone;
	}
	public void setAccompany_tone(String tone) {
		this.accompany_tone = tone;
	}
	public String getChorus_voice_ratio() {
		return chorus_voice_ratio;
	}
	public void setChorus_voice_ratio(String volume) {
		this.chorus_voice_ratio = volume;
	}
}

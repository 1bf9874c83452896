package com.zaltatro.ktv.android.song.entity;

/**
 * Extra parameters of an upload: the audio effect parameters in use when the opus was recorded.
 */
public class UploadExtParams {
	private String audioEffectParams;

	public String getAudioEffectParams() {
		return audioEffectParams;
	}

	public void setAudioEffectParams(String audioEffectParams) {
		this.audioEffectParams = audioEffectParams;
	}

	/**
	 * The parameters as the one string sent with the upload; empty when none were set.
	 */
	public String toParamString() {
		return audioEffectParams == null ? "" : audioEffectParams;
	}
}

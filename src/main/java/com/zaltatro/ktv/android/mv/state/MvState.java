package com.zaltatro.ktv.android.mv.state;

/**
 * Whether the user switched the MV on for the current recording.
 */
public class MvState {
	private boolean mvOn;

	public boolean isMvOn() {
		return mvOn;
	}

	public void setMvOn(boolean mvOn) {
		this.mvOn = mvOn;
	}
}

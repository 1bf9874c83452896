package com.zaltatro.ktv.android.mv.config;

/**
 * Whether the MV may play behind the lyrics while recording.
 */
public class MvConfig {
	private boolean enabled;

	public MvConfig() {
	}

	public MvConfig(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

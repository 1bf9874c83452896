// Stand-in for the host app's com.zaltatro.android.voicehelper.listener.VoiceEffectListener (the host app is not part of this project).
package com.zaltatro.android.voicehelper.listener;

public interface VoiceEffectListener {
	default void onVocalVolumeChanged(int value) {
	}

	default void onEffectSelected(int value, int value2) {
	}
}

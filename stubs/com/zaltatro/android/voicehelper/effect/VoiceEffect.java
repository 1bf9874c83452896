// Stand-in for the host app's com.zaltatro.android.voicehelper.effect.VoiceEffect (the host app is not part of this project).
package com.zaltatro.android.voicehelper.effect;

public class VoiceEffect {
	public void apply() {
	}
}

// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.effect.AudioEffect (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer.effect;

public class AudioEffect {
	public AudioEffect(int value) {
	}

	public void release() {
	}

	public void setParams(double[] doubles) {
	}

	public void setParams() {
	}
}

// Stand-in for the host app's com.zaltatro.common.player.kgplayer.KGPlayer (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class KGPlayer {
	public static java.lang.Object create(java.lang.Object obj) {
		return null;
	}

	public com.zaltatro.common.player.kugouplayer.PlayController getPlayController() {
		return null;
	}

	public void setAutoPlay(boolean flag) {
	}

	public void setAccompanyEnabled(boolean flag) {
	}

	public float getVolume() {
		return 0f;
	}

	public int getPlayDuration() {
		return 0;
	}

	public boolean setAudioEffect(com.zaltatro.common.player.kugouplayer.effect.AudioEffect audioEffect, int value) {
		return false;
	}
}

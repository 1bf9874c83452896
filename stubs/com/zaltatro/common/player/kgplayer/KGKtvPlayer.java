// Stand-in for the host app's com.zaltatro.common.player.kgplayer.KGKtvPlayer (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class KGKtvPlayer {
	public boolean setAudioEffect(com.zaltatro.common.player.kugouplayer.effect.AudioEffect audioEffect, int value) {
		return false;
	}

	public void setExtraParams(java.lang.String text) {
	}

	public void setEffectOption(com.zaltatro.common.player.kugouplayer.effect.AudioEffect audioEffect, int value) {
	}
}

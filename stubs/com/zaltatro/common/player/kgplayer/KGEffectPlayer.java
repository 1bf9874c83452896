// Stand-in for the host app's com.zaltatro.common.player.kgplayer.KGEffectPlayer (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class KGEffectPlayer {
	public boolean setAudioEffect(com.zaltatro.common.player.kugouplayer.effect.AudioEffect audioEffect, int value) {
		return false;
	}
}

// Stand-in for the host app's com.zaltatro.common.player.kgplayer.effect.AbsEffectController (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer.effect;

public class AbsEffectController {
	public AbsEffectController() {
	}
}

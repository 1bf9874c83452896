// Stand-in for the host app's com.zaltatro.common.player.kgplayer.effect.AudioEffectController (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer.effect;

public class AudioEffectController {
}

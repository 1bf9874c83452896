// Stand-in for the host app's com.zaltatro.android.voicehelper.effect.VoiceEffectListener (the host app is not part of this project).
package com.zaltatro.android.voicehelper.effect;

public interface VoiceEffectListener extends com.zaltatro.android.voicehelper.listener.VoiceHelperListener {
}

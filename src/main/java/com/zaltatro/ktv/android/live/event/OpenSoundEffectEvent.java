package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.live.enitity.SoundEffect;

/**
 * The sound effect picked in the sound chooser (null when it was switched off).
 */
public class OpenSoundEffectEvent {
	private final SoundEffect soundEffect;

	public OpenSoundEffectEvent(SoundEffect soundEffect) {
		this.soundEffect = soundEffect;
	}

	public SoundEffect getSoundEffect() {
		return soundEffect;
	}
}

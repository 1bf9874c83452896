package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.live.enitity.SoundEffect;

/**
 * A sound effect to apply in the live room.
 */
public class SoundEffectEvent {
	private final SoundEffect soundEffect;

	public SoundEffectEvent(SoundEffect soundEffect) {
		this.soundEffect = soundEffect;
	}

	public SoundEffect getSoundEffect() {
		return soundEffect;
	}
}

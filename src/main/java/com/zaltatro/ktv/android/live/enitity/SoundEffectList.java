/*
 * Wraps the list that SoundChooseDialog gets from GetSoundEffectListProtocol; the dialog passes
 * getSoundEffectList straight to its adapter, null included.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class SoundEffectList {

    private List<SoundEffect> soundEffectList;

    public List<SoundEffect> getSoundEffectList() {
        return soundEffectList;
    }

    public void setSoundEffectList(List<SoundEffect> soundEffectList) {
        this.soundEffectList = soundEffectList;
    }
}

package com.zaltatro.ktv.android.record.helper;

/**
 * The voice effect chosen for the take (reverb index and voice change), packed the way the
 * upload sends it.
 */
public class RecordEffectHelper {

    private int reverbIndex;
    private int changeIndex;

    public void setReverbIndex(int reverbIndex) {
        this.reverbIndex = reverbIndex;
    }

    public int getReverbIndex() {
        return reverbIndex;
    }

    public void setChangeIndex(int changeIndex) {
        this.changeIndex = changeIndex;
    }

    public int getChangeIndex() {
        return changeIndex;
    }

    public int getEffectValue() {
        return com.zaltatro.ktv.android.record.util.ColorMath.encodeEffect(reverbIndex, changeIndex);
    }
}

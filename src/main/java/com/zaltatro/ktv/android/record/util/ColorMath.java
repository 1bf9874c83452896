package com.zaltatro.ktv.android.record.util;

import com.zaltatro.ktv.R;

/**
 * Number packing of the record effects and the names of the sound filters. An effect value holds
 * the reverb index in its last two digits and the voice-change index above them
 * (reverb + change * 100).
 */
public class ColorMath {

    private static final int EFFECT_BASE = 100;

    public static int encodeEffect(int reverbIndex, int changeIndex) {
        return Math.max(0, reverbIndex) % EFFECT_BASE + Math.max(0, changeIndex) * EFFECT_BASE;
    }

    public static int toReverbIndex(int effect) {
        return effect % EFFECT_BASE;
    }

    public static int toChangeIndex(int effect) {
        return effect / EFFECT_BASE;
    }

    /**
     * Statistics value of the original-voice switch: 0 never used, 1 turned on and kept,
     * 2 turned on and back off.
     */
    public static int getOriginalSoundState(int onCount, int offCount) {
        if (onCount <= 0) {
            return 0;
        }
        return offCount >= onCount ? 2 : 1;
    }

    /**
     * String resource of the sound filter name (1 to 4, 5 surround, 6 vinyl), the first filter
     * for an unknown type.
     */
    public static int getNameResId(int type) {
        switch (type) {
            case 2:
                return R.string.preset_name_2;
            case 3:
                return R.string.preset_name_3;
            case 4:
                return R.string.preset_name_4;
            case 5:
                return R.string.preset_name_surround;
            case 6:
                return R.string.preset_name_vinyl;
            default:
                return R.string.preset_name_1;
        }
    }

    /**
     * Statistics name of the sound filter type.
     */
    public static String getSoundTypeName(int type) {
        switch (type) {
            case 5:
                return "surround";
            case 6:
                return "vinyl";
            default:
                return "filter" + type;
        }
    }
}

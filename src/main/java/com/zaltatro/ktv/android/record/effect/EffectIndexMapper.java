/*
 * Pure static mappings between a reverb and step pair and a single number: mapReverbIndex packs
 * the pair, while mapScoreToIndex and mapChangeIndex split a score into the reverb and change
 * indices that AudioEffectManager.applyScoreReverb sends, with 0 for any unmapped score.
 */
package com.zaltatro.ktv.android.record.effect;

public class EffectIndexMapper {

    // Combines the reverb value and the step value into one index for statistics
    public static int mapReverbIndex(int selectedEffect, int selectedStep) {
        // Effect 0 with step 0 gives 1, steps 1..3 give 2..4, steps 4 and up give step + 5 (6
        // gives 11); effects 1..4 give 7..10, which mapScoreToIndex turns back into 1..4.
        if (selectedEffect == 0) {
            if (selectedStep == 0) {
                return 1;
            } else if (selectedStep < 4) {
                return 1 + selectedStep;
            } else {
                return selectedStep + 5;
            }
        }
        return selectedEffect + 6;
    }

    public static int mapScoreToIndex(int score) {
        switch (score) {
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            default:
                return 0;
        }
    }

    public static int mapChangeIndex(int score) {
        switch (score) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 6:
                return 4;
            case 5:
                return 5;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 8;
            case 14:
                return 9;
            default:
                return 0;
        }
    }
}

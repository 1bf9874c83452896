/*
 * Parallel lookup tables indexed by EffectPanel's list positions: the five-entry arrays follow
 * effectItems and the ten-entry arrays follow stepItems, so each must keep the length and order of
 * its list. Colors are hex strings for Color.parseColor.
 */
package com.zaltatro.ktv.android.record.effect;

import com.zaltatro.ktv.R;

public class EffectResources {
    public static String[] highlightColors = new String[]{"#30dddf", "#ffae61", "#0090ff", "#eb046b", "#c142d6"};
    /**
     * Entries 0, 4 and 5 match here and in each ten-entry icon array, because those step positions
     * all hold the same none item.
     */
    public static String[] tabColors = new String[]{"#30dddf", "#feb54e", "#00b9c1", "#6c80ef", "#30dddf", "#30dddf", "#4072f1", "#fd5960", "#36b1ff", "#6359e7"};
    public static int[] reverbIcons = new int[]{R.drawable.a2o, R.drawable.a2r, R.drawable.a2l, R.drawable.a2n, R.drawable.a2h};
    public static int[] reverbSelectedIcons = new int[]{R.drawable.a2o, R.drawable.a2s, R.drawable.a2p, R.drawable.a2m, R.drawable.a2o, R.drawable.a2o, R.drawable.a2k, R.drawable.a2j, R.drawable.a2i, R.drawable.a2c};
    public static int[] normalStateIcons = new int[]{R.drawable.n5, R.drawable.n9, R.drawable.mz, R.drawable.n3, R.drawable.mr};
    public static int[] selectedStateIcons = new int[]{R.drawable.n5, R.drawable.na, R.drawable.n7, R.drawable.n1, R.drawable.n5, R.drawable.n5, R.drawable.mx, R.drawable.mv, R.drawable.mt, R.drawable.mp};
    public static int[] idleIcons = new int[]{R.drawable.n4, R.drawable.n8, R.drawable.my, R.drawable.n2, R.drawable.mq};
    public static int[] idleSelectedIcons = new int[]{R.drawable.n4, R.drawable.n_, R.drawable.n6, R.drawable.n0, R.drawable.n4, R.drawable.n4, R.drawable.mw, R.drawable.mu, R.drawable.ms, R.drawable.mo};
}

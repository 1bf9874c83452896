package com.zaltatro.ktv.android.common.utils;

/**
 * Colour helpers under their other name; see {@link com.zaltatro.ktv.android.common.util.ColorUtils}.
 */
public class ColorUtils extends com.zaltatro.ktv.android.common.util.ColorUtils {
}

package com.zaltatro.ktv.android.common.utils;

/**
 * Image addresses under their other name; see {@link com.zaltatro.ktv.android.common.util.ImageUrlUtils}.
 */
public class ImageUrlUtils extends com.zaltatro.ktv.android.common.util.ImageUrlUtils {
}

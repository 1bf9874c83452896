package com.zaltatro.ktv.android.common.helper;

/**
 * Image addresses under the name these pages use; see
 * {@link com.zaltatro.ktv.android.common.util.ImageUrlUtils}.
 */
public class ImageUrlHelper extends com.zaltatro.ktv.android.common.util.ImageUrlUtils {
}

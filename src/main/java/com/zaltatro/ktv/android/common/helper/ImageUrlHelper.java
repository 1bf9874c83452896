package com.zaltatro.ktv.android.common.helper;


import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
/**
 * Image addresses under the name these pages use; see
 * {@link com.zaltatro.ktv.android.common.util.ImageUrlUtils}.
 */
public class ImageUrlHelper extends com.zaltatro.ktv.android.common.util.ImageUrlUtils {
}

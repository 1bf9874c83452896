package com.zaltatro.ktv.android.common.util;

/**
 * Image addresses under the name some pages use; see {@link ImageUrlUtils}.
 */
public class ImageUrlUtil extends ImageUrlUtils {
}

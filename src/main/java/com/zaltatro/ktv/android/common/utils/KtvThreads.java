package com.zaltatro.ktv.android.common.utils;

/**
 * Main-thread posting under the name these pages use; see
 * {@link com.zaltatro.ktv.android.common.helper.ThreadHelper}.
 */
public class KtvThreads extends com.zaltatro.ktv.android.common.helper.ThreadHelper {
}

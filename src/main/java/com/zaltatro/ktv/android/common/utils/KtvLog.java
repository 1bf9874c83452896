package com.zaltatro.ktv.android.common.utils;

/**
 * The module's log under its other name; see {@link com.zaltatro.ktv.android.common.helper.KtvLog}.
 */
public class KtvLog extends com.zaltatro.ktv.android.common.helper.KtvLog {
}

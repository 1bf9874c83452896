package com.zaltatro.ktv.android.common.log;

/**
 * The module's log under its other name; see {@link com.zaltatro.ktv.android.common.helper.KtvLog}.
 */
public class KtvLogger extends com.zaltatro.ktv.android.common.helper.KtvLog {
}

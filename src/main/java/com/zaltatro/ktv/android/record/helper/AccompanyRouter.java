package com.zaltatro.ktv.android.record.helper;

/**
 * Argument values of the record page: where practice was started from, and the page code for
 * no source page.
 */
public class AccompanyRouter {

    public static final int PAGE_NONE = -1;

    /** Practice started from the record page itself. */
    public static final int PRACTICE_FROM_RECORD = 1;
    /** Practice of one sentence from the start. */
    public static final int PRACTICE_FROM_ONE = 2;
}

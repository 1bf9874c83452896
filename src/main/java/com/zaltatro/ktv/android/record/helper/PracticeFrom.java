package com.zaltatro.ktv.android.record.helper;

/**
 * Where practice was started from (argument "recordPracticeFrom" of the record page).
 */
public class PracticeFrom {

    public static final int RECORD_PAGE = AccompanyRouter.PRACTICE_FROM_RECORD;
    public static final int PREPARE_PAGE = 3;
}

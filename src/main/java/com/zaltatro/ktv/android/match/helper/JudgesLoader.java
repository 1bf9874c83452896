package com.zaltatro.ktv.android.match.helper;

/**
 * The judge card loader as the judges player sees it: whether a card that fails to play is
 * skipped by itself.
 */
public interface JudgesLoader {

    boolean isAutoSkip();
}

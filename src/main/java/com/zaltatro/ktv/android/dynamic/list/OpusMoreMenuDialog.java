package com.zaltatro.ktv.android.dynamic.list;

/**
 * Marks the "more" menu dialog shown for a work in a feed list.
 */
public interface OpusMoreMenuDialog {
}

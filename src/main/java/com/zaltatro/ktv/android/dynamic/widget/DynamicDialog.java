package com.zaltatro.ktv.android.dynamic.widget;

/**
 * Marks the dialogs of the feed widgets.
 */
public interface DynamicDialog {
}

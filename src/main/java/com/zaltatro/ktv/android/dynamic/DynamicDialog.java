package com.zaltatro.ktv.android.dynamic;

/**
 * Marks the dialogs shown over the dynamic (feed) pages.
 */
public interface DynamicDialog {
}

package com.zaltatro.ktv.android.dynamic.dialog;

/**
 * Marks a dialog that shows a list of actions.
 */
public interface ListDialogCallback {
}

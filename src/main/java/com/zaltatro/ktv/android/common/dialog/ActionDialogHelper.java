package com.zaltatro.ktv.android.common.dialog;

/**
 * Dialogs that ask the user to act (fill in, go to, …) under the name the message helpers use; see
 * {@link KtvDialogs}.
 */
public class ActionDialogHelper extends KtvDialogs {
}

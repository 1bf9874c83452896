package com.zaltatro.ktv.android.common.dialog;

/**
 * The module's dialogs under the name these pages use; see {@link KtvDialogs}.
 */
public class KtvDialogHelper extends KtvDialogs {
}

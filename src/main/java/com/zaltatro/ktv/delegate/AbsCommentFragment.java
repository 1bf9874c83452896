package com.zaltatro.ktv.delegate;

import android.support.v4.app.DialogFragment;

/**
 * Base of the comment input: a dialog fragment, so the input survives the screen's state changes
 * and is shown over it with {@link #show(android.support.v4.app.FragmentManager, String)}.
 */
public abstract class AbsCommentFragment extends DialogFragment {
}

package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.ToSingHelper;

/**
 * A page holding song lists that may take over a tapped chorus.
 */
public interface ToSingHelperHost {
	ToSingHelper getToSingHelper();
}

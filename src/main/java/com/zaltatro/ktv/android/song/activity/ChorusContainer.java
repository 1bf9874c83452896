package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.ChorusPlayHelper;

/**
 * A chorus page holding the chorus lists, which may take over a tapped chorus.
 */
public interface ChorusContainer {
	ChorusPlayHelper getChorusPlayHelper();
}

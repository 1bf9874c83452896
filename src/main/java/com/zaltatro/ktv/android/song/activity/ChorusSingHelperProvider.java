package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.ChorusSingHelper;

/**
 * A search page that may take over a tapped chorus.
 */
public interface ChorusSingHelperProvider {
	ChorusSingHelper getChorusSingHelper();
}

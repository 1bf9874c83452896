package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.AppGuideHelper;

/**
 * A page that lends the song lists inside it the helper that opens recording and chorus.
 */
public interface ChorusHelperProvider {
	AppGuideHelper getAppGuideHelper();

	/**
	 * The helper the song lists start a chorus with; the guide helper unless the page has another.
	 */
	default AppGuideHelper getChorusHelper() {
		return getAppGuideHelper();
	}
}

/*
 * Lets implementing classes hand out a KtvDownloadGuideHelper through one accessor.
 */
package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.KtvDownloadGuideHelper;

public interface HelperProvider {
	public KtvDownloadGuideHelper getHelper();
}

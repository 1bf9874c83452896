package com.zaltatro.ktv.android.video.provider;

import android.support.v4.app.Fragment;

/**
 * Hands the video pager its pages.
 */
public interface VideoPageProvider {
	Fragment getFragment(int position);

	int getPageCount();
}

package com.zaltatro.ktv.android.video.callback;

import android.support.v4.app.Fragment;

/**
 * The video container as the pager sees it: one player page per video.
 */
public interface VideoPageProvider extends com.zaltatro.ktv.android.video.provider.VideoPageProvider {
	Fragment getPageFragment(int position);

	@Override
	default Fragment getFragment(int position) {
		return getPageFragment(position);
	}
}

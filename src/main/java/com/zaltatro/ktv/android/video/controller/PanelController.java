package com.zaltatro.ktv.android.video.controller;

import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.ad.RightToolBarDelegate;

/**
 * The action panel of a video page under the page's names: {@link RightToolBarDelegate} (cover,
 * praise, comment, gift and share with their counts), to which each call is handed on.
 */
public class PanelController extends RightToolBarDelegate {

	public PanelController(VideoPlayerFragment fragment) {
		super(fragment);
	}

	public void setCoverUrl(String coverUrl) {
		loadCover(coverUrl);
	}

	public void setSourceTag(String sourceTag) {
		setSourceId(sourceTag);
	}

	/** Praise taps count once the user's praise state is loaded. */
	public void setPraiseLoaded(boolean praiseLoaded) {
		setCanPraise(praiseLoaded);
	}

	public void refreshPraise() {
		updatePraiseIcon();
	}

	public void onPlayError() {
		stopRotate();
	}
}

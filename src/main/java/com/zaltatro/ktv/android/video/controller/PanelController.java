package com.zaltatro.ktv.android.video.controller;

import android.view.View;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;

/**
 * The action panel of a video page: cover, praise state and the source the page was opened from.
 */
public class PanelController {
	private final VideoPlayerFragment fragment;
	private View rootView;
	private VideoInfo videoInfo;
	private String coverUrl = "";
	private String sourceTag;
	private boolean praiseLoaded;
	private boolean visible = true;
	private boolean playError;

	public PanelController(VideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void initView(View rootView) {
		this.rootView = rootView;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
		this.playError = false;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl != null ? coverUrl : "";
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setPraiseLoaded(boolean praiseLoaded) {
		this.praiseLoaded = praiseLoaded;
	}

	public boolean isPraiseLoaded() {
		return praiseLoaded;
	}

	public void refreshPraise() {
		if (rootView != null) {
			rootView.invalidate();
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void onPlayError() {
		playError = true;
	}
}

package com.zaltatro.ktv.android.video.controller;

import android.view.View;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;

public class PanelController {
	public PanelController(VideoPlayerFragment arg0) {
	}

	private String coverUrl;
	private VideoInfo videoInfo;
	private String sourceTag;
	private boolean praiseLoaded;
	private boolean visible;

	public void setCoverUrl(String arg0) {
		this.coverUrl = arg0;
	}

	public void initView(View arg0) {
	}

	public void setVideoInfo(VideoInfo arg0) {
		this.videoInfo = arg0;
	}

	public void setSourceTag(String arg0) {
		this.sourceTag = arg0;
	}

	public void setPraiseLoaded(boolean arg0) {
		this.praiseLoaded = arg0;
	}

	public void refreshPraise() {
	}

	public void setVisible(boolean arg0) {
		this.visible = arg0;
	}

	public void onPlayError() {
	}
}

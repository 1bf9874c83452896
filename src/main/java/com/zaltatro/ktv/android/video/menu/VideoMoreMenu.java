package com.zaltatro.ktv.android.video.menu;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import com.zaltatro.dto.sing.event.VideoInfo;

public class VideoMoreMenu {
	public VideoMoreMenu(FragmentActivity arg0) {
	}

	private VideoInfo videoInfo;

	public void setVideoInfo(VideoInfo arg0) {
		this.videoInfo = arg0;
	}

	public void show(ImageView arg0) {
	}
}

package com.zaltatro.ktv.android.video.presenter;

import com.zaltatro.ktv.android.video.frame.VideoFrameHelper;

public class VideoPresenter {
	public VideoPresenter(VideoFrameHelper arg0) {
	}
}

package com.zaltatro.ktv.android.video.frame;

import android.view.ViewGroup;
import com.zaltatro.ktv.android.record.activity.RecordFragment;

public class VideoFrameHelper {
	public VideoFrameHelper(RecordFragment arg0, Object arg1, ViewGroup arg2) {
	}

	private Object<Object> callback;

	public void relayoutWithCover() {
	}

	public void showLoading() {
	}

	public void setCallback(Object<Object> arg0) {
		this.callback = arg0;
	}
}

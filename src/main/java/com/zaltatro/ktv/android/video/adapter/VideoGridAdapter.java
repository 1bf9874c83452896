package com.zaltatro.ktv.android.video.adapter;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.event.VideoInfo;
import java.util.List;

public class VideoGridAdapter {
	public VideoGridAdapter(FragmentActivity arg0) {
	}

	private List<VideoInfo> list;

	public List getItems() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public void setList(List<VideoInfo> arg0) {
		this.list = arg0;
	}

	public void addData(List<VideoInfo> arg0) {
	}

	public void notifyDataSetChanged() {
	}
}

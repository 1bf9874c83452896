package com.zaltatro.ktv.android.video.adapter;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoTeachListFragment;
import java.util.List;

public class VideoTeachListAdapter {
	public VideoTeachListAdapter(VideoTeachListFragment arg0) {
	}

	private List<VideoInfo> list;

	public VideoInfo getItemT(int arg0) {
		return null;
	}

	public List getItems() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public void clear() {
	}

	public void setList(List<VideoInfo> arg0) {
		this.list = arg0;
	}

	public void addData(List<VideoInfo> arg0) {
	}
}

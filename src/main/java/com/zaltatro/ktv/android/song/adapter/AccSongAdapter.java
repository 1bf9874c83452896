package com.zaltatro.ktv.android.song.adapter;

import android.widget.ListView;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

public class AccSongAdapter {
	public interface OnItemActionListener {
		void onItemClick(AccSearchSongItem item, int position);
		void onItemButtonClick(AccSearchSongItem item, int position);
		void onItemMoved(int fromIndex, int toIndex, AccSearchSongItem item);
	}

	public AccSongAdapter(SearchAllResultFragment arg0) {
	}

	private int sortMode;
	private int filterMode;
	private String keyword;
	private OnItemActionListener onItemActionListener;

	public void setSortMode(int arg0) {
		this.sortMode = arg0;
	}

	public void setFilterMode(int arg0) {
		this.filterMode = arg0;
	}

	public void updateDownloadState(ListView arg0, KtvDownloadInfo arg1) {
	}

	public void refreshSkin() {
	}

	public void setKeyword(String arg0) {
		this.keyword = arg0;
	}

	public void setOnItemActionListener(OnItemActionListener arg0) {
		this.onItemActionListener = arg0;
	}
}

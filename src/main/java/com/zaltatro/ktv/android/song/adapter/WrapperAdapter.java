package com.zaltatro.ktv.android.song.adapter;

import android.widget.ListView;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;

public class WrapperAdapter {
	private ListView listView;

	public void pause() {
	}

	public void setListView(ListView arg0) {
		this.listView = arg0;
	}

	public void insert(int arg0, HundredSongPageItem arg1) {
	}
}

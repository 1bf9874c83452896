package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;
import java.util.List;

public class SearchAllAdapter {
	public SearchAllAdapter(FragmentActivity arg0, SearchAllResultFragment arg1, OpusAdapter arg2, ChorusAdapter arg3, AccSongAdapter arg4) {
	}

	private KRoomAdapter roomAdapter;

	public void setRoomAdapter(KRoomAdapter arg0) {
		this.roomAdapter = arg0;
	}

	public void clearData() {
	}

	public int setOpusList(List arg0, boolean arg1) {
		return 0;
	}

	public int setChorusList(List arg0, boolean arg1) {
		return 0;
	}

	public int setAccSongList(List<AccSearchSongItem> arg0, boolean arg1) {
		return 0;
	}

	public int setRoomList(List arg0, boolean arg1) {
		return 0;
	}
}

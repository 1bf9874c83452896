package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.android.song.activity.SongsNewRecFragment;
import java.util.List;

public class SongListHelper {
	public SongListHelper(FragmentActivity arg0) {
	}

	public SongListHelper(SongsNewRecFragment arg0, int arg1) {
	}

	public void refresh() {
	}

	public void reset() {
	}

	public void addOpusList(List<ZoneHomeOpusInfo> arg0) {
	}
}

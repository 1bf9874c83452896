package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.song.adapter.CoverOpusAdapter;

public class SongSelectHelper {
	public SongSelectHelper(KtvBaseFragment arg0, CoverOpusAdapter arg1) {
	}

	public void selectPosition(int arg0) {
	}

	public void refreshState() {
	}
}

package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class SongInfoCallback {
	public void fail(Object arg0) {
	}

	public void success(SongInfo arg0) {
	}

	public void fail(ProtocolError arg0) {
	}
}

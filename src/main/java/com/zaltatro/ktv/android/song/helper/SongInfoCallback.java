package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Told the accompaniment found for a song, or why none was (error null when offline).
 */
public interface SongInfoCallback {
	void success(SongInfo songInfo);

	void fail(ProtocolError error);
}

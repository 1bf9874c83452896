package com.zaltatro.ktv.android.song;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class SongIdResolver {
	public interface Callback {
		void onResolved(Song song, int songId);
		void onResolveError(String errorMsg, ProtocolError protocolError);
	}

	public SongIdResolver(FragmentActivity arg0) {
	}

	public void resolve(Song arg0, Callback arg1) {
	}
}

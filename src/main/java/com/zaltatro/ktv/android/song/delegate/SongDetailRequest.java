package com.zaltatro.ktv.android.song.delegate;

import android.view.View;

import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongStatusByHashProtocol;

/**
 * Loads the state of the song of a detail page (whether it may be sung, its pay type) by hash.
 */
public class SongDetailRequest extends KtvBaseDelegate {
	private final String hash;
	private final int songId;
	private View rootView;
	private RespSongStatus status;
	private boolean loading;

	public SongDetailRequest(KtvBaseFragment fragment, String hash, int songId) {
		super(fragment);
		this.hash = hash;
		this.songId = songId;
	}

	public void bindView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * Requests the song state; a request already running is not repeated. The source is kept for
	 * the reports.
	 */
	public void load(int source) {
		if (loading || getContext() == null) {
			return;
		}
		loading = true;
		new SongStatusByHashProtocol(getContext()).requestSongStatusByHash(songId, hash,
				new SongStatusByHashProtocol.SongStatusByHashCallback() {
					@Override
					public void onSuccess(RespSongStatus result) {
						loading = false;
						status = result;
					}

					@Override
					public void onFail(int errorCode, String errorMessage, ProtocolError error) {
						loading = false;
					}
				});
	}

	public RespSongStatus getStatus() {
		return status;
	}
}

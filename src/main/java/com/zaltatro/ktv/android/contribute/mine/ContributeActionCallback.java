package com.zaltatro.ktv.android.contribute.mine;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.contribute.delegate.ContributeDialog;

/**
 * The contribute dialog of the "mine" page, which also hears which opus was picked in the
 * contribute list: its album, the opus with its listen count, and its song.
 */
public class ContributeActionCallback extends ContributeDialog {

	public ContributeActionCallback(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void onAlbumChanged(String albumUrl) {
	}

	public void onOpusSelected(OpusBaseInfo opus, int listenNum) {
	}

	public void onSongSelected(int songId) {
	}
}

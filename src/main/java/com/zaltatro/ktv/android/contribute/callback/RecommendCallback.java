package com.zaltatro.ktv.android.contribute.callback;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

/**
 * Told about the work picked for promotion: its album url, then the work and its listen count,
 * then its song id.
 */
public interface RecommendCallback {

	void onAlbumUrl(String albumUrl);

	void onOpusSelected(OpusBaseInfo opus, int listenNum);

	void onSongSelected(int songId);
}

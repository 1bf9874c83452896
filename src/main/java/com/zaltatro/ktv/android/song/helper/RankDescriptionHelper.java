package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.android.protocol.rank.SongRankProtocol;

/**
 * The explanation of the song rankings, loaded once from the server and kept.
 */
public class RankDescriptionHelper {
	private static SongRankDescription description;
	private static boolean loading;

	/**
	 * The kept explanation; null until it is loaded, and the first call starts loading it.
	 */
	public static synchronized SongRankDescription getRankDescription() {
		if (description == null && !loading) {
			load();
		}
		return description;
	}

	private static void load() {
		loading = true;
		new SongRankProtocol(KGCommonApplication.getContext()).loadSongRank(new SongRankProtocol.SongRankListener() {
			@Override
			public void onSuccess(SongRankDescription result) {
				synchronized (RankDescriptionHelper.class) {
					description = result;
					loading = false;
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
				synchronized (RankDescriptionHelper.class) {
					loading = false;
				}
			}
		});
	}
}

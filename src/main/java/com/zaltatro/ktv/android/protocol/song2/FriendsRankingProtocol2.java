/*
 * Loads the friends' highest-score list for a song from the opus service and forwards it to a
 * FriendsRankingCallback. loadFriendsRanking adds song, player and size parameters, then hands an
 * anonymous ResponseHandler plus the callback itself to BaseProtocol.request. The handler forwards
 * success and failure only when the callback is non-null. Results are cached, and cache is always
 * read first, since no page is involved.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 好友排行榜
 */
public class FriendsRankingProtocol2 extends BaseProtocol {
	public FriendsRankingProtocol2(Context context) {
		super(context);
	}

	public interface FriendsRankingCallback extends ProtocolCallback<FriendsRankingList> {
	}

	/**
	 * 加载好友排行列表
	 */
	public void loadFriendsRanking(int songId, long playerId, int size, final FriendsRankingCallback callback) {
		ConfigKey configKey = KtvConfigKeys.opus8UrlGetHighestScoreFriendList;

		addParam("songId", songId);
		addParam("playerId", playerId);
		addParam("size", size);

		super.request(configKey, ConfigUrls.getOpusUrl(configKey),
				new ResponseHandler<FriendsRankingList>(FriendsRankingList.class) {
					@Override
					public void onSuccess(FriendsRankingList data, boolean cache) {
						if (callback != null) {
							// The cache flag is dropped and data is passed on without a null
							// check.
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFail(int status, String message, ProtocolError error) {
						if (callback != null) {
							callback.onFail(status, message, error);
						}
					}
				}, callback
		);
	}


	@Override
	protected boolean shouldCache() {
		return true;
	}

	@Override
	protected boolean readCacheFirst() {
		return true;
	}
}

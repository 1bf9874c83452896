/*
 * Gets a friends ranking for a song in two independent ways. queryFriendsRanking sends songId to
 * the match endpoint through BaseProtocol, with caching enabled and cache-first. request(songId,
 * playerId, size, callback) hands the work to a new FriendsRankingProtocol2 and relays its result.
 * Both paths deliver a FriendsRankingList and skip a null callback.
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

public class FriendsRankingProtocol extends BaseProtocol {
	
	public FriendsRankingProtocol(Context cxt){
		super(cxt);
	}

	public interface FriendsRankingCallback extends ProtocolCallback<FriendsRankingList> {};
	
	public void queryFriendsRanking(int songId,
			final FriendsRankingCallback callback) {
		ConfigKey configKey = KtvConfigKeys.friendsRankingList;
		addParam("songId", songId);
		// The URL comes from ConfigUrls.getMatchUrl, and the parameter added just above is sent
		// with the request.
		String url = ConfigUrls.getMatchUrl(configKey);
		super.request(configKey, url, new ResponseHandler<FriendsRankingList>(FriendsRankingList.class) {

			@Override
			public void onSuccess(FriendsRankingList response, boolean isFromCache) {
				// A null callback drops both the ranking and any failure.
				if(callback != null){
					callback.success(response);
				}
				
			}
			
			@Override
			public void onFail(int statusCode, String msg, ProtocolError error) {
				if(callback != null){
					callback.fail(statusCode, msg, error);
				}
			}
		}, callback);
	}
	
	/**
	 * Cache-first and cache-enabled apply to this class's own queryFriendsRanking request.
	 */
	@Override
	protected boolean isCacheFirst() {
	    return true;
	}
	
	@Override
	protected boolean isCacheEnabled() {
	    return true;
	}

	/** The callback of request: onSuccess with the ranking, or one of the failure forms. */
	public interface Callback extends FriendsRankingCallback {
	}

	/** The highest scores of the player's friends on a song, at most size entries. */
	public void request(int songId, long playerId, int size, final Callback callback) {
		// Each call builds a new FriendsRankingProtocol2 on the inherited context. songId,
		// playerId and size are passed to it as arguments, not through addParam.
		new FriendsRankingProtocol2(context).loadFriendsRanking(songId, playerId, size,
				new FriendsRankingProtocol2.FriendsRankingCallback() {
					@Override
					public void onSuccess(FriendsRankingList result) {
						// Results are forwarded through Callback's onSuccess and onFail, not
						// through success and fail. With a null callback, both are dropped.
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage, ProtocolError error) {
						if (callback != null) {
							callback.onFail(errorCode, errorMessage, error);
						}
					}
				});
	}
}

/*
 * Loads the contest's featured songs and shuffles their day list before the callback sees it.
 * loadMatchBestSongs uses the older recommend-list key and can read from the cache instead of the
 * network. loadBestSongs uses the V3 key with paging and makes the shuffle optional. Both forward
 * the MatchBestSongInfoList, or the failure, to an optional Callback, and responses are saved to
 * the cache.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 
 * 比赛的精选歌曲列表请求
 */
public class MatchBestSongRequest extends BaseProtocol {


	public MatchBestSongRequest(Context context) {
		super(context);
	}
	
	public interface Callback extends ProtocolListener<MatchBestSongInfoList> {

	}

	public void loadMatchBestSongs(boolean fromCache, final Callback callback) {
		ConfigKey key = UrlConfigKeys. competitionGetDayMvpRecommendList;
		final String keyValue = ConfigKeyHelper.getKeyValue(key);
		
		JsonEntityCallback<MatchBestSongInfoList> entityCallback = new JsonEntityCallback<MatchBestSongInfoList>(
				MatchBestSongInfoList.class) {

			@Override
			public void onSuccess(MatchBestSongInfoList result,
					boolean isCache) {
				// The shuffle happens only when a callback is present. It reorders the result's
				// own list in place, seeded from System.nanoTime so each call gives a different
				// order.
				if (callback != null) {
					long seed = System.nanoTime();
					List<MatchBestSongInfo> list = result.getDayMvpList();
					if (list != null) {
						Collections.shuffle(list, new Random(seed));
					}
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg,
					ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, msg, protocolError);
				}
			}
		};
		
		// With fromCache set, the callback is registered before requestFromCache, which takes only
		// the key. Unlike the banner request, network availability is not checked here.
		if (fromCache) {
			setCallback(entityCallback);
			requestFromCache(key);
		} else {
			super.request(key, keyValue, entityCallback);
		}
	}
	
	/**
	 * One page of the best songs. With shuffle set, the page's day list is reordered before the
	 * callback sees it.
	 */
	public void loadBestSongs(int pageSize, int page, final boolean shuffle, final Callback callback) {
		ConfigKey key = KtvConfigKeys.competitionUrlGetDayMvpRecommendListV3;
		// This method has no cache branch; every call goes through super.request with page and
		// pageSize as given.
		addParam("pageSize", pageSize);
		addParam("page", page);
		super.request(key, ConfigKeyHelper.getKeyValue(key), new JsonEntityCallback<MatchBestSongInfoList>(
				MatchBestSongInfoList.class) {

			@Override
			public void onSuccess(MatchBestSongInfoList result, boolean isCache) {
				if (callback != null) {
					// With shuffle false the list is handed on in the order parsed from the
					// response.
					if (shuffle) {
						List<MatchBestSongInfo> list = result.getDayMvpList();
						if (list != null) {
							Collections.shuffle(list, new Random(System.nanoTime()));
						}
					}
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, msg, protocolError);
				}
			}
		});
	}

	/**
	 * Applies to both load methods, so responses from the paged V3 key are saved too.
	 */
	@Override
	protected boolean shouldSaveCache() {
		return true;
	}
}

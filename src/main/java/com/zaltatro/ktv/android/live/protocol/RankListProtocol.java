/*
 * Loads one page of the main live rank and hands the parsed LiveRankInfo to a ProtocolCallback.
 * request puts five parameters, then sends to the main-rank key's address. The handler forwards
 * the result to onSuccess or the failure to onFail, skips both when the callback is null, and
 * ignores whether the answer came from cache.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Loads a page of the live ranks (rankType: the rank, dataType: its period).
 */
public class RankListProtocol extends BaseProtocol {

	public interface RankListCallback extends ProtocolCallback<LiveRankInfo> {
	}

	public RankListProtocol(Context context) {
		super(context);
	}

	public void request(long playerId, int page, int pageSize, int rankType, int dataType, final RankListCallback callback) {
		// rankType goes out under "type" and dataType under "range", so the wire names differ from
		// the argument names; the page size goes out as lowercase "pagesize".
		addParam("type", rankType);
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pagesize", pageSize);
		addParam("range", dataType);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlGetLiveMainRank;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<LiveRankInfo>(LiveRankInfo.class) {
			@Override
			public void onSuccess(LiveRankInfo result, boolean fromCache) {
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

/*
 * Fetches a live room's rank list capped at a given count by sending the anchor id as "playerId"
 * and the count as "size" to the URL configured for LIVE_RANK_SIMPLE. A JsonResponseHandler typed
 * to LiveRankInfo receives the reply and forwards success or failure to the caller's Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 直播间榜单（按数量获取）
 *
 */
public class LiveRankSimpleProtocol extends BaseProtocol {

	public LiveRankSimpleProtocol(Context context) {
		super(context);
	}

	public void requestLiveRankSimple(int anchorId, int pageSize,
                                      final Callback callback) {
		// Both parameters must be added before sendRequest is called.
		addParam("playerId", anchorId);
		addParam("size", pageSize);

		sendRequest(KtvConstant.LIVE_RANK_SIMPLE, ConfigKeyHelper.getConfigUrl(KtvConstant.LIVE_RANK_SIMPLE),
				new JsonResponseHandler<LiveRankInfo>(LiveRankInfo.class) {

					@Override
					public void onSuccess(LiveRankInfo data, boolean cache) {
						// A null callback is allowed; the result is then dropped.
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					public void onFailure(int errCode, String msg,
                                           ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errCode, msg, error);
						}
					}
				}, callback);
	}

	protected boolean isRetryEnabled() {
		return true;
	}

	/**
	 * Always reports the first page, since the request carries only a size and no page index.
	 */
	@Override
	protected boolean isFirstPage() {
		return true;
	}

	public interface Callback extends ProtocolCallback<LiveRankInfo> {

	}
}

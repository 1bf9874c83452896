/*
 * Fetches the list of clue cards a player has found for one masked singer. loadClueCardList adds
 * the player and singer ids as parameters and sends them through the base request under the
 * clueCardList config key. It then hands the parsed ClueCardListResponse, or the failure, to an
 * optional Callback. Both cache overrides return true, so the base class is told to read and store
 * cached copies of this response.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.ClueCardListResponse;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 查询玩家所淘到线索卡列表请求
 * 
 *
 */
public class ClueCardListRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<ClueCardListResponse> {
	}

	public ClueCardListRequest(Context context) {
		super(context);
	}

	/**
	 * Both ids are added before the request call so they go out with it. The isCache flag is
	 * dropped, so callers cannot tell a cached answer from a fresh one.
	 */
	public void loadClueCardList(int playerId, int maskedSingerId, final Callback callback) {
		addParam("playerId", Integer.valueOf(playerId));
		addParam("maskedSingerId", Integer.valueOf(maskedSingerId));
		ConfigKey key = AuditionConfigKeys.clueCardList;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<ClueCardListResponse>(ClueCardListResponse.class) {

					@Override
					public void onSuccess(ClueCardListResponse result,
							boolean isCache) {
						// A null callback is allowed; the response is then parsed and discarded.
						if (callback != null) {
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
				});
	}

	@Override
	protected boolean shouldUseCache() {
		return true;
	}
	
	@Override
	protected boolean shouldSaveCache() {
		return true;
	}
}

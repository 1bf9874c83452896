/*
 * Queries the state of the contest a player has entered. loadMatchState sends playerId under the
 * competitionGetCompetitorState key and forwards the parsed MatchState, or the failure, to an
 * optional Callback. No cache overrides appear, so caching follows the BaseProtocol defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 查询玩家所参加的比赛的状态
 * 
 *
 */
public class MatchStateRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<MatchState> {
	}

	public MatchStateRequest(Context context) {
		super(context);
	}

	public void loadMatchState(int playerId, final Callback callback) {
		addParam("playerId", Integer.valueOf(playerId));
		final ConfigKey key = UrlConfigKeys.competitionGetCompetitorState;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<MatchState>(MatchState.class) {

					// isCache is dropped, so the caller cannot tell a cached state from a fresh
					// one.
					@Override
					public void onSuccess(MatchState result,
							boolean isCache) {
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

}

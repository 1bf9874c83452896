/*
 * Requests vote summary statistics for one player and forwards the parsed PlayerVoteSummary, or
 * the error details, to the listener. The player id is the only parameter. Nothing is overridden,
 * so BaseProtocol defaults govern login, caching and reporting.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取用户得标统计信息接口
 * 
 */
public class PlayerVoteSummaryProtocol extends BaseProtocol {
	
	public PlayerVoteSummaryProtocol(Context context) {
		super(context);
	}

	public void loadPlayerVoteSummary(int pid,final PlayerVoteSummaryListener listener) {
		addParam("playerId", pid);
		request(UrlConfigKeys.PLAYER_VOTE_SUMMARY,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.PLAYER_VOTE_SUMMARY),
				new JsonEntityCallback<PlayerVoteSummary>(PlayerVoteSummary.class) {
					
					@Override
					public void onResponse(PlayerVoteSummary entity, boolean isFromCache) {
						// A null listener discards the result; this class does nothing else with
						// it.
						if(listener!=null){
							listener.onSuccess(entity);
						}
					}
					
					@Override
					public void onError(int errCode, String errMsg, ProtocolError error) {
						if(listener!=null){
							listener.onFail(errCode, errMsg, error);
						}
					}
				});
	}

	public interface PlayerVoteSummaryListener extends ProtocolListener<PlayerVoteSummary> {
    	
    }
}

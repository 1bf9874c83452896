/*
 * Requests PK information for one piece of work by a player and forwards the parsed
 * OpusCompetitionInfo to the listener. On failure it forwards the error code, message and
 * ProtocolError instead. Both playerId and opusId are always sent, with no check on their values.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品PK信息接口
 * 
 */
public class OpusCompetitionInfoProtocol extends BaseProtocol {
	
	public OpusCompetitionInfoProtocol(Context context) {
		super(context);
	}

	public void loadOpusCompetitionInfo(int playerId, long opusId,final OpusCompetitionListener listener) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		request(UrlConfigKeys.OPUS_COMPETITION_INFO,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.OPUS_COMPETITION_INFO),
				new JsonEntityCallback<OpusCompetitionInfo>(OpusCompetitionInfo.class) {
					
					@Override
					public void onResponse(OpusCompetitionInfo entity, boolean isFromCache) {
						// With a null listener the response is parsed but goes nowhere.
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
	
	public interface OpusCompetitionListener extends ProtocolListener<OpusCompetitionInfo> {
    	
    }
}

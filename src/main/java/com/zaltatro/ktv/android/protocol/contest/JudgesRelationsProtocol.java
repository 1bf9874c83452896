/*
 * Asks the server for relation data between one player and a set of other players, then hands the
 * parsed JudgesRelationsList to a listener. Unlike the other contest calls here, its fallback
 * address comes from ConfigKeyHelper.getSecondaryUrl rather than getDefaultUrl. It overrides no
 * BaseProtocol hooks, so login, caching and reporting follow the base class defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取关系评委接口
 * 
 */
public class JudgesRelationsProtocol extends BaseProtocol {
	
	public JudgesRelationsProtocol(Context context) {
		super(context);
	}

	public void loadJudgesRelations(int playerId,String pidstr,final JudgesRelationsListener listener) {
		addParam("playerId", playerId);
		// pidstr goes out as given; this class neither builds nor checks its format.
		addParam("playerIds", pidstr);
		request(UrlConfigKeys.JUDGES_RELATIONS,
				ConfigKeyHelper.getSecondaryUrl(UrlConfigKeys.JUDGES_RELATIONS),
				new JsonEntityCallback<JudgesRelationsList>(JudgesRelationsList.class) {
					
					@Override
					public void onResponse(JudgesRelationsList entity, boolean isFromCache) {
						// Success and failure are each forwarded unchanged, and with a null
						// listener the result is dropped.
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
	
	public interface JudgesRelationsListener extends ProtocolListener<JudgesRelationsList> {
    	
    }
}

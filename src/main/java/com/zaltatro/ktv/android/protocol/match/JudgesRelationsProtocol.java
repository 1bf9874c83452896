/*
 * Asks the user server for one player's relations to a group of other players, given as a single
 * playerIds string. It forwards the parsed JudgesRelationsList, or the failure, to the Callback
 * when the Callback is not null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * PK评委关系
 */
public class JudgesRelationsProtocol extends BaseProtocol {

	public JudgesRelationsProtocol(Context context) {
		super(context);
	}
	
	public void requestJudgesRelations(long playerId,String playerIds,final Callback callback) {
		addParam("playerId",playerId);
		// playerIds is sent exactly as given, so its format is up to the caller.
		addParam("playerIds",playerIds);
		// Resolved through the user URL table, not the competition one used by the other match
		// protocols.
		super.request(KtvConfigKeys.userUrlGetPlayerRelations,ConfigUrls.getUserUrl(KtvConfigKeys.userUrlGetPlayerRelations),new ResponseHandler<JudgesRelationsList>(JudgesRelationsList.class){
			
			@Override
			public void onSuccess(JudgesRelationsList t,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(t);
				}
			}
			
			public void onFail(int arg0, String arg1, ProtocolError arg2) {
				if(callback!=null){
					callback.onFail(arg0,arg1,arg2);
				}
			}
		});
	}
	
	public static interface Callback extends ProtocolCallback<JudgesRelationsList>{}
}

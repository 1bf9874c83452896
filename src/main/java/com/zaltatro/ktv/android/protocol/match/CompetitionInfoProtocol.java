/*
 * Requests the competition info for one player's work from the competition server. It forwards the
 * parsed OpusCompetitionInfo, or the failure, to the caller's Callback, which may be null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CompetitionInfoProtocol extends BaseProtocol {

	public CompetitionInfoProtocol(Context context) {
		super(context);
	}
	
	public void requestCompetitionInfo(long playerId,long opusId,final Callback callback) {
		// Parameters are added to this instance before request is called, so they must be set
		// first.
		addParam("playerId",playerId);
		addParam("opusId",opusId);
		// The config key names the request and is also resolved to the competition URL by
		// ConfigUrls. Unlike PkRemindStatusProtocol, no callback is passed as a fourth argument.
		super.request(KtvConfigKeys.competitionUrlGetOpusCompetitionInfo,ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlGetOpusCompetitionInfo),new ResponseHandler<OpusCompetitionInfo>(OpusCompetitionInfo.class) {
			
			@Override
			public void onSuccess(OpusCompetitionInfo t,boolean fromCache) {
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
	
	public static interface Callback extends ProtocolCallback<OpusCompetitionInfo>{}
}

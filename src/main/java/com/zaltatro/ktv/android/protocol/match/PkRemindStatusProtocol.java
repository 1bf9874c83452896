/*
 * Requests a player's PK reminder status from the competition server. It forwards the parsed
 * GetStartPkRemindStatusResponse, or the failure, to the Callback, which may be null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.GetStartPkRemindStatusResponse;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PkRemindStatusProtocol extends BaseProtocol {

	public PkRemindStatusProtocol(Context context) {
		super(context);
	}
	
	public void requestPkRemindStatus(long playerId,final Callback callback) {
		addParam("playerId",playerId);
		// The Callback is wrapped by the handler below and also passed as the fourth argument to
		// the base request.
		super.request(KtvConfigKeys.competitionUrlGetStartPkRemindStatus,
				ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlGetStartPkRemindStatus),
				new ResponseHandler<GetStartPkRemindStatusResponse>(GetStartPkRemindStatusResponse.class) {
					
					@Override
					public void onSuccess(GetStartPkRemindStatusResponse t,boolean fromCache) {
						if(callback!=null){
							callback.onSuccess(t);
						}
					}
					
					// The failure code, message and ProtocolError kind are passed through
					// unchanged.
					public void onFail(int arg0, String arg1, ProtocolError arg2) {
						if(callback!=null){
							callback.onFail(arg0,arg1,arg2);
						}
				}
				},callback);
	}
	
	public static interface Callback extends ProtocolCallback<GetStartPkRemindStatusResponse>{}
}

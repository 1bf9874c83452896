/*
 * Sends a player's thank-you text for the judges of one PK to the competition server. It forwards
 * the parsed ThankForJudge reply, or the failure, to the Callback when the Callback is not null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.ThankForJudge;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ThankJudgeProtocol extends BaseProtocol {

	public ThankJudgeProtocol(Context context) {
		super(context);
	}
	
	public void requestThankJudge(long playerId,int pkId,String content,final Callback callback) {
		addParam("playerId",playerId);
		addParam("pkId",pkId);
		// content is sent exactly as given; no length or emptiness check is made here.
		addParam("content",content);
		// As in PkRemindStatusProtocol, the Callback is also passed to request as a fourth
		// argument.
		super.request(KtvConfigKeys.competitionUrlThankForJudge,ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlThankForJudge),new ResponseHandler<ThankForJudge>(ThankForJudge.class) {
			
			@Override
			public void onSuccess(ThankForJudge t,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(t);
				}
			}
			
			public void onFail(int arg0, String arg1, ProtocolError arg2) {
				if(callback!=null){
					callback.onFail(arg0,arg1,arg2);
				}
			}
		},callback);
	}
	
	public static interface Callback extends ProtocolCallback<ThankForJudge>{}
}

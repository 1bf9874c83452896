/*
 * Sends a judge's choice in one PK pairing to the competition server and forwards the parsed
 * JudgesVotedResponse, or the failure, to the Callback. The request always carries the judge,
 * pairing, chosen and unchosen players, index, song and flag fields. Work id, card id, card count
 * and canvass player id are sent only when positive. APM reporting is turned off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgesVoteProtocol extends BaseProtocol {

	public JudgesVoteProtocol(Context context) {
		super(context);
	}
	
	public void requestJudgesVote(long judgeId,int pkId,long selectPlayerId,int index,long opusId,String opusName,long noSelectPlayerId,int songId,int isBreak,int fromType,int isCanvass,int kcardId,int kcardNum,long canvassPlayerId,final Callback callback) {
		addParam("judgeId",judgeId);
		addParam("pkId",pkId);
		addParam("selectPlayerId",selectPlayerId);
		addParam("index",index);
		// A zero or negative opusId is left out instead of being sent as 0.
		if(opusId>0){
			addParam("opusId",opusId);
		}
		addParam("opusName",opusName);
		addParam("noSelectPlayerId",noSelectPlayerId);
		addParam("songId",songId);
		addParam("isBreak",isBreak);
		addParam("fromType",fromType);
		addParam("isCanvass",isCanvass);
		// The card id, card count and canvass player id follow the same rule: each is included
		// only when above zero.
		if(kcardId>0){
			addParam("kcardId",kcardId);
		}
		if(kcardNum>0){
			addParam("kcardNum",kcardNum);
		}
		if(canvassPlayerId>0){
			addParam("canvassPlayerId",canvassPlayerId);
		}
		// As in requestCompetitionInfo, no callback is passed as a fourth argument.
		super.request(KtvConfigKeys.competitionUrlJudgeSelect,ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlJudgeSelect),new ResponseHandler<JudgesVotedResponse>(JudgesVotedResponse.class) {
			
			@Override
			public void onSuccess(JudgesVotedResponse t,boolean fromCache) {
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
	
	public static interface Callback extends ProtocolCallback<JudgesVotedResponse>{}
	
	@Override
	protected boolean shouldReportApm()
	{
		return false;
	}
	
	/**
	 * Still names ApmDataEnum.cp as the type even though shouldReportApm returns false.
	 */
	@Override
    protected ApmDataEnum getApmType()
    {
        return ApmDataEnum.cp;
    }
}

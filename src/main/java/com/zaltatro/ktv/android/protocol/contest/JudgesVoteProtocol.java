/*
 * Submits one judge's vote in a PK and reports the server's JudgesVotedResponse to a listener.
 * submitJudgeVote maps its arguments to request parameters and renames several on the way: pos
 * becomes index, isEnd becomes isBreak, type becomes fromType, and selectPId and otherPId become
 * selectPlayerId and noSelectPlayerId. It then sends them with a callback that forwards success or
 * failure unchanged. The overrides tag the call for APM and mark it as not needing login.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委投票接口
 * 
 */
public class JudgesVoteProtocol extends BaseProtocol {
	
	public JudgesVoteProtocol(Context context) {
		super(context);
	}

	public void submitJudgeVote(int judgeId,int pkId,int selectPId,int pos,long opusId,String opusName,
			int otherPId,int songId,int isEnd,int type,int isCanvass,int kcardId,int kcardNum,int canvassPlayerId,final JudgesVoteListener listener) {
		addParam("judgeId", judgeId);
		addParam("pkId", pkId);
		addParam("selectPlayerId", selectPId);
		addParam("index", pos);
		// Optional values are sent only when positive. An opusId, kcardId, kcardNum or
		// canvassPlayerId of 0 or less is left out of the request entirely rather than sent as 0.
		if(opusId > 0){
			addParam("opusId", opusId);
		}
		// opusName, noSelectPlayerId, songId, isBreak, fromType and isCanvass are always sent,
		// whatever their value.
		addParam("opusName", opusName);
		addParam("noSelectPlayerId", otherPId);
		addParam("songId", songId);
		addParam("isBreak", isEnd);
		addParam("fromType", type);
		addParam("isCanvass", isCanvass);
		if(kcardId > 0){
			addParam("kcardId", kcardId);
		}
		if(kcardNum > 0){
			addParam("kcardNum", kcardNum);
		}
		if(canvassPlayerId > 0){
			addParam("canvassPlayerId", canvassPlayerId);
		}
		request(UrlConfigKeys.JUDGES_VOTE,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.JUDGES_VOTE),
				new JsonEntityCallback<JudgesVotedResponse>(JudgesVotedResponse.class) {
					
					@Override
					public void onResponse(JudgesVotedResponse entity, boolean isFromCache) {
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
	
	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.APM_JUDGES_VOTE;
	}
	
	@Override
	protected boolean needsLogin() {
		return false;
	}
	
	public interface JudgesVoteListener extends ProtocolListener<JudgesVotedResponse> {
    	
    }
}

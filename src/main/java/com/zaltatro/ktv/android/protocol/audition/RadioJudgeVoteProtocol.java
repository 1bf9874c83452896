/*
 * Submits a vote on an opus. submitVote sends seven values to the radio-judge-vote URL: judge,
 * activity, opus, status, player, the isCanvass flag and the canvass player id. It forwards the
 * parsed RadioJudgeVote, or the failure, to the callback. Overrides turn tracking off and supply
 * an APM entry.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.RadioJudgeVote;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RadioJudgeVoteProtocol extends BaseProtocol {
	
	public RadioJudgeVoteProtocol(Context context) {
		super(context);
	}
	
	public interface RadioJudgeVoteCallback extends ProtocolListener<RadioJudgeVote>{
		
	}
	
	public void submitVote(int judgeId,int activityId,long opusId,int status,int playerId,int isCanvass,
			int canvassPlayerId,
		final RadioJudgeVoteCallback callback){
		// Unlike the canvass list request, canvassPlayerId is sent even when it is zero, so every
		// vote carries all seven parameters.
		addParam("judgeId", judgeId);
		addParam("activityId", activityId);
		addParam("opusId", opusId);
		addParam("status", status);
		addParam("playerId", playerId);
		addParam("isCanvass", isCanvass);
		addParam("canvassPlayerId", canvassPlayerId);
		ConfigKey key_url = AuditionConfigKeys.RADIO_JUDGE_VOTE;
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),
				new JsonEntityCallback<RadioJudgeVote>(RadioJudgeVote.class) {
					@Override
					public void onParsed(RadioJudgeVote result, boolean isTransmit) {
						// A null callback is ignored, which makes the vote fire-and-forget when no
						// callback is given.
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage,
							ProtocolError error) {
						if (callback != null) {
							callback.onFail(errorCode, errorMessage, error);
						}
					}
				});
	}
	
	
	/**
	 * There is no getSubType override here, so the sub type comes from the base class, unlike the
	 * judge canvass protocol.
	 */
	@Override
	protected boolean isTracked() {
		return false;
	}
	
	@Override
	protected ApmDataEnum getApmData() {
		return ApmDataEnum.KTV_RADIO_JUDGE_VOTE;
	}
	
	
}

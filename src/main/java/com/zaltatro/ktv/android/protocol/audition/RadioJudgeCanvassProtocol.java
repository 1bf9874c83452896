/*
 * Requests the canvass list for a judge in an activity. loadRadioJudgeCanvass always sends the
 * judge id, activity id and isCanvass flag, and adds the canvass player id and opus id only when
 * they are positive. It then executes the request at the radio-judge-canvass URL, and the reply is
 * parsed into a RadioToJudgeList for the callback. Overrides turn tracking off and supply an APM
 * entry and a sub type.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.RadioToJudgeList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RadioJudgeCanvassProtocol extends BaseProtocol {
	
	public RadioJudgeCanvassProtocol(Context context) {
		super(context);
	}


	public interface RadioJudgeCanvassCallback extends ProtocolListener<RadioToJudgeList>{
		
	}
	
	/**
	 * 请求拉票列表数据
	 * @param judgeId
	 * @param activityId
	 * @param isCanvass
	 * @param canvassPlayerId
	 * @param opusId
	 * @param callback
	 */
	public void loadRadioJudgeCanvass (int judgeId,
										int activityId,
										int isCanvass,
										int canvassPlayerId,
										long opusId,
										final RadioJudgeCanvassCallback callback) {
		addParam("judgeId", judgeId);
		addParam("activityId", activityId);
		addParam("isCanvass", isCanvass);
		// Zero or negative ids are left out of the request. With canvassPlayerId 0 and opusId 0,
		// only the three fixed parameters are sent; with opusId 5, opusId is added as well.
		if (canvassPlayerId > 0) {
			addParam("canvassPlayerId", canvassPlayerId);
		}
		if (opusId > 0) {
			addParam("opusId", opusId);
		}
		
		ConfigKey url_key = AuditionConfigKeys.RADIO_JUDGE_CANVASS;
		super.execute(url_key,ConfigKeyHelper.getUrl(url_key),
				new JsonEntityCallback<RadioToJudgeList>(RadioToJudgeList.class) {
					@Override
					public void onParsed(RadioToJudgeList result, boolean isTransmit) {
						// A null callback skips delivery on both the success path and the failure
						// path.
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
						if (callback != null) {
							callback.onFail(errorCode, errorMessage, error);
						}
					}
				});
	}
	
	/**
	 * Tracking is disabled for every request this class makes, as in the vote protocol.
	 */
	@Override
	protected boolean isTracked() {
		return false;
	}
	
	@Override
	protected ApmDataEnum getApmData() {
		return ApmDataEnum.KTV_RADIO_JUDGE_CANVASS;
	}
	
	@Override
	protected String getSubType() {
		return "01";
	}

}

/*
 * Loads one page of RadioToJudgeList data for a judge in an activity. loadRadioJudgeList sends the
 * page, a fixed page size, the judge id, the activity id and the vote type. It executes the
 * request at the radio-to-judge-list URL and passes the parsed result, or the failure details, to
 * the callback.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.RadioToJudgeList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取当前比赛一览
 *
 */
public class RadioJudgeListProtocol extends BaseProtocol {
	
	public RadioJudgeListProtocol(Context context) {
		super(context);
	}
	
	public interface RadioJudgeListCallback extends ProtocolListener<RadioToJudgeList>{
		
	}
	
	public void loadRadioJudgeList(int judgeId,int activityId,int page,int voteType,
		final RadioJudgeListCallback callback){
		addParam("page", page);
		// Page size is fixed at 21, so callers choose only the page, and the page value is sent
		// without any range check.
		addParam("pagesize", 21);
		addParam("judgeId", judgeId);
		addParam("activityId", activityId);
		addParam("voteType", voteType);
		
		ConfigKey url_key = AuditionConfigKeys.RADIO_TO_JUDGE_LIST;
		super.execute(url_key,ConfigKeyHelper.getUrl(url_key),
				new JsonEntityCallback<RadioToJudgeList>(RadioToJudgeList.class) {
					@Override
					public void onParsed(RadioToJudgeList result, boolean isTransmit) {
						// A null callback is skipped on both paths.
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
}

/*
 * Submits an opus to an activity by adding the activity id and opus id as parameters and executing
 * the request at the URL configured for the activity-opus key.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;

public class ActivityOpusProtocol extends BaseProtocol {

	public ActivityOpusProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 提交作品
	 * @param activityId
	 * @param opusId
	 */
	public void requestOpus(int activityId,long opusId) {
		addParam("activityId", activityId);
		addParam("opusId", opusId);
		ConfigKey key_url = AuditionConfigKeys.ACTIVITY_OPUS;
		// The callback is null, so no result or failure reaches the caller of requestOpus.
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),null);
		
	}
	
}

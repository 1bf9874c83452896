package com.zaltatro.ktv.android.protocol.report;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;

/**
 * Reports the object an entrance link opened (its id and type, with the page it was found on) to
 * the server. Nothing is done with the answer.
 */
public class ScheduleReportProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.common.url.report_schedule");

	public ScheduleReportProtocol(Context context) {
		super(context);
	}

	public void report(String objectId, String objectType, int pageIndex, int pageSize) {
		addParam("objectId", objectId);
		addParam("objectType", objectType);
		addParam("pageIndex", pageIndex);
		addParam("pageSize", pageSize);
		requestWithoutCallback(CONFIG_KEY, ConfigUrls.getUrl(CONFIG_KEY), new StringResponseHandler() {
		});
	}
}

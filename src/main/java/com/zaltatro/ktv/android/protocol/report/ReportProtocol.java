package com.zaltatro.ktv.android.protocol.report;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;

/**
 * Reports one hit of a report tag (its data, how many times it was seen and at which index) to the
 * server. Nothing is done with the answer.
 */
public class ReportProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.common.url.report_hit");

	public ReportProtocol(Context context) {
		super(context);
	}

	public void report(String tag, String data, int count, int index) {
		addParam("tag", tag);
		addParam("data", data);
		addParam("count", count);
		addParam("index", index);
		requestWithoutCallback(CONFIG_KEY, ConfigUrls.getUrl(CONFIG_KEY), new StringResponseHandler() {
		});
	}
}

/*
 * Enters a recording room for the id in kanchangparams. It forwards an optional channel id,
 * channel text and share context read from the parameters.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

/**
 * @类名: RecordRoomLink
 * @描述: 录歌房跳转规则
 */
public class RecordRoomLink extends KanchangIdRule {
	private String channelText;
	private String shareAdsContext;
	private int paramId = 0;
	private int channelId = 0;

	public RecordRoomLink() {
		super(2008);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			paramId = Integer.valueOf(params.get("kanchangparams"));
		} catch (Exception e) {
			paramId = 0;
		}
		// The three reads share one try. A missing or non-numeric channelId therefore stops before
		// the two text fields are read, and those fields keep their earlier values.
		try {
			channelId = Integer.valueOf(params.get("channelId"));
			channelText = params.get("channelText");
			shareAdsContext = params.get("shareAdsContext");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onMatched() {
		if (paramId != 0) {
			new RecordRoomFilter(KGCommonApplication.getContext()).enterRecordRoom(paramId, 0, 0, channelId, channelText, shareAdsContext);
		}
	}
}

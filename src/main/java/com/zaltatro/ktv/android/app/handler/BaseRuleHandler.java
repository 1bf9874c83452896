/*
 * Runs the shared steps of a rule handler. A subclass decides through matches whether a parameter
 * map concerns it. On a match, tryHandle reads the common id, type and paging values into fields,
 * calls onParams and then onMatched, and schedules a delayed report that copies those fields and
 * later resets them.
 */
package com.zaltatro.ktv.android.app.handler;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.logic.RuleParamKeys;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.report.ScheduleReportProtocol;

import java.util.Map;

public abstract class BaseRuleHandler {
	
	private String objectId;
	private String objectType;
	private int pageIndex;
	private int pageSize;
	
	/**
	 * Returns true only after every step has run for a matching map; a map that does not match
	 * leaves the fields untouched and returns false.
	 */
	public boolean tryHandle(Map<String, String> data) {
		boolean handled = false;
		if (matches(data)) {
			readParams(data);
			onParams(data);
			onMatched();
			scheduleReport();
			handled = true;
		}
		return handled;
	}

	/**
	 * Missing keys leave the id and type null and the page numbers at the 0 passed as default. An
	 * exception here is printed and keeps any fields already assigned.
	 */
	private void readParams(Map<String, String> data) {
		if (data == null) {
			return;
		}
		try {
			objectId = data.get(RuleParamKeys.keyObjectId);
			objectType = data.get(RuleParamKeys.keyObjectType);
			pageIndex = StringUtils.toInt(data.get(RuleParamKeys.keyPageIndex), 0);
			pageSize = StringUtils.toInt(data.get(RuleParamKeys.keyPageSize), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports the parsed params after 3s if a user is logged in, then clears them
	private void scheduleReport() {
		if (!TextUtils.isEmpty(objectId) && !TextUtils.isEmpty(objectType)) {
			// The values of this hit are captured now, so a second hit inside the delay does not
			// change what this report sends.
			final String id = objectId;
			final String type = objectType;
			final int index = pageIndex;
			final int size = pageSize;
			TaskScheduler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A uid of 0 or below skips both the report and the hook, yet the fields are
					// still reset below.
					if (UserManager.getLoginUid() > 0L) {
						new ScheduleReportProtocol(KGCommonApplication.getContext()).report(
								id, type, index, size);
						onReported(id, type, index, size);
					}
					objectId = "";
					objectType = "";
					pageIndex = 0;
					pageSize = 0;
				}
			}, 3000L);
		}
	}
	
	protected abstract void onMatched();
	protected abstract void onParams(Map<String, String> data);
	protected abstract boolean matches(Map<String, String> data);
	
	protected void onReported(String objectId, String objectType, int pageIndex, int pageSize) {
		
	}
}

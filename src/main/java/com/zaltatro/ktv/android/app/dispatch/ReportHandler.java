/*
 * Base for dispatch handlers: when a subclass's matches accepts the parameters, handle reads
 * report fields from them, lets the subclass act, and posts a delayed report. The four report
 * fields are instance state written by each hit and cleared by each runnable after it runs.
 * Returning true from handle is what stops EventDispatcher from trying later handlers.
 */
package com.zaltatro.ktv.android.app.dispatch;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.ktv.android.app.event.ReportKeys;
import com.zaltatro.ktv.android.common.user.CurrentUser;
import com.zaltatro.ktv.android.common.helper.ThreadHelper;
import com.zaltatro.ktv.android.protocol.report.ReportProtocol;

import java.util.Map;

/**
 * 参数匹配时进行处理，并延迟上报参数中的数据
 *
 */
public abstract class ReportHandler  {
    
	private String reportTag;
	private String reportData;
	private int reportCount;
	private int reportIndex;
	
	public boolean handle(Map<String, String> params) {
		// Fields are parsed before applyParams and onHit, and scheduleReport runs last so it sees
		// this hit's values.
		if (matches(params)) {
			parseParams(params);
			applyParams(params);
			onHit();
			scheduleReport();
			return true;
		}
		return false;
	}
	
	private void parseParams(Map<String, String> params) {
		if (params == null) {
			return;
		}
		try {
			// Every field is overwritten on each hit, so a map without the tag or data key leaves
			// them null and scheduleReport sends nothing.
			reportTag = params.get(ReportKeys.REPORT_TAG);
			reportData = params.get(ReportKeys.REPORT_DATA);
			reportCount = StringUtil.parseIntOrDefault(
					params.get(ReportKeys.REPORT_COUNT), 0);
			reportIndex = StringUtil.parseIntOrDefault(
					params.get(ReportKeys.REPORT_INDEX), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void scheduleReport() {
		if (TextUtils.isEmpty(reportTag) || TextUtils.isEmpty(reportData)) {
			return;
		} else {
			// The report fires 3000 ms later with the values captured now, so a second hit
			// inside the delay does not change what the first runnable sends.
			final String tag = reportTag;
			final String data = reportData;
			final int count = reportCount;
			final int index = reportIndex;
			ThreadHelper.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Without a logged-in user id above 0 nothing is sent, but the fields below
					// are still cleared.
					if(CurrentUser.getUserId()>0){
						new ReportProtocol(KGCommonApplication.getContext()).report(tag, data,
								      count, index);	
					}
					//上报一次
					reportTag = "";
					reportData = "";
					reportCount = 0;
					reportIndex = 0;
				}
			}, 3000);
		}
	}
	
	/**
     * 判断参数是否匹配。
     */
    protected abstract boolean matches(Map<String, String> params);
    
    /**
     * 匹配成功后处理参数。
     */
    protected abstract void applyParams(Map<String, String> params);

    /**
     * 如果发现自己处理，调用此函数。
     */
    protected abstract void onHit();
}

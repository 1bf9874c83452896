/*
 * Report filter that passes on only report tasks whose type id is 79, 80 or 81; shouldReport
 * returns false for every other type id.
 */
package com.zaltatro.ktv.android.common.stats;

import android.content.Context;

import com.zaltatro.common.statistics.report.AbsReportFilter;
import com.zaltatro.common.statistics.report.ReportListener;

/**
 * 实现监控信息选择性上报的过滤器
 *
 */
public class StatsReportFilter extends AbsReportFilter {

	public StatsReportFilter(Context context,ReportListener listener) {
		super(context,listener);
	}

	@Override
	protected boolean shouldReport() {
		switch(getReportTask().getTypeId()){
		case 79:
		case 80:
		case 81:
			return true;
		}
		return false;
	}

}

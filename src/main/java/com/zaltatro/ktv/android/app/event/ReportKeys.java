package com.zaltatro.ktv.android.app.event;

/**
 * Parameters of a link whose values are reported once the link is handled (see
 * {@link com.zaltatro.ktv.android.app.dispatch.ReportHandler}).
 */
public class ReportKeys {
	public static final String REPORT_TAG = "reporttag";
	public static final String REPORT_DATA = "reportdata";
	public static final String REPORT_COUNT = "reportcount";
	public static final String REPORT_INDEX = "reportindex";
}

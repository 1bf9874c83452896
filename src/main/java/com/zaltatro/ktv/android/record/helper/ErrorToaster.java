/*
 * Shows a score-error toast for the report codes listed below and returns true only for those
 * codes; any other code shows nothing and returns false.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;

/**
 * 按错误码弹出提示，返回是否已处理
 */
public class ErrorToaster {

	public static boolean showErrorToast(Context context, int report) {
		boolean fatal = false;
		int res;
		StringBuffer buffer;
		switch (report) {

		case 5:
		case 2601:
			res = R.string.ktv_score_error_service;
			fatal = true;
			break;
		case 4:
		case 1001:
		case 1002:
		case 1003:
		case 1005:
		case 2914:
			fatal = true;
			res = R.string.ktv_score_error_general;
			break;

		default:
			res = 0;
			break;
		}
		if (res != 0) {
			buffer = new StringBuffer();
			// The code is appended in parentheses, so report 2601 shows the service message
			// followed by (2601).
			buffer.append(context.getString(res)).append("(" + report + ")");
			ToastUtils.show(context, buffer.toString());
		}
		return fatal;
	}
}

/*
 * Submits a report against a video to the URL under the report-video key, using the current
 * UserManager id as reportId, and relays the server's Boolean reply to the callback.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ReportVideo extends BaseProtocol{
	
	public interface ReportCallback extends ProtocolCallback<Boolean> {}
	
	public ReportVideo(Context context) {
		super(context);
	}

	public void report(int videoId, String reportContent, int reportType, String contact,
			final ReportCallback callback) {
		put("videoId", videoId);
		// Null or empty contents and contact are left out rather than sent blank; videoId,
		// reportType and reportId are always sent.
		if (!TextUtils.isEmpty(reportContent)) {
			put("contents", reportContent);
		}
		put("reportType", reportType);
		if (!TextUtils.isEmpty(contact)) {
			put("contact", contact);
		}
		put("reportId", UserManager.getUserId());
		ConfigKey key = ConstantKeys.reportVideoKey;
		super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<Boolean>(Boolean.class) {
			
			@Override
			public void onSuccess(Boolean rt, boolean isFromCache) {
				if (callback != null) {
					// rt may be null and is passed on unchecked, so unboxing it directly could
					// throw.
					callback.onSuccess(rt);
				}
			}
			
			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if (callback != null) {
					callback.onFail(statusCode, reason, error);
				}
			}
		}, callback);
	}
}

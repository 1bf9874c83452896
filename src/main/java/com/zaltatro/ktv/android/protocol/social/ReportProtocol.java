/*
 * Reports another user. reportUser adds the reporter and target ids, a comparison value, the
 * report type, and the contact and content text as parameters, then calls the inherited request
 * with the private-chat report config key and a report URL derived from that key. The reply is
 * decoded as a Boolean and passed to the ReportCallback, as are failures with their code, message
 * and error object.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 举报用户
 *
 */
public class ReportProtocol extends BaseProtocol{

	public ReportProtocol(Context context){
		super(context);
	}

	public void reportUser(long playerId, long targetId, long comparisonValue, int reportType, String contact,
						   String content, final ReportCallback callback){
		// Keys are sent as spelled here, mixing all-lower-case and camel-case names, so changing
		// their case changes the request.
		addParam("playerid", playerId);
		addParam("targetid", targetId);
		addParam("comparisonvalue", comparisonValue);
		addParam("reportType", reportType);
		addParam("contact", contact);
		addParam("content", content);
		super.request(KtvConfigKeys.chatUrlReportPrivateChat, ConfigUrls.getReportUrl(KtvConfigKeys.chatUrlReportPrivateChat), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onResponse(Boolean response, boolean isNoNetCache) {
				if(callback != null){
					callback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					ProtocolError protocolError) {
				if(callback != null){
					callback.onFail(errorCode, errorMsg, protocolError);
				}
			}
			
		}, callback);
	}

	public static interface ReportCallback extends ProtocolCallback<Boolean>{}
}

/*
 * Reports a live room to the server with a report type, optional text and contact, and a reporter
 * id, and forwards the Boolean reply or the error to the caller's Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ReportLiveRoomProtocol extends BaseProtocol {

	public ReportLiveRoomProtocol(Context context) {
		super(context);
	}
	
	public void request(int roomId,String contents,int reportType,String contact,final Callback callback) {
		addParam("roomId", roomId);
		// contents and contact are sent only when non-empty, so a blank value is left out instead
		// of sent.
		if(!TextUtils.isEmpty(contents)){
			addParam("contents", contents);
		}
		addParam("reportType", reportType);
		if(!TextUtils.isEmpty(contact)){
			addParam("contact", contact);
		}
		AccountManager am = null;
		addParam("reportId", am.getUserId());
		// The reply is read as a Boolean instead of an entity object; a null callback discards it.
		super.sendRequest(UrlConfigKeys.liveroomReportLiveroom,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomReportLiveroom),new JsonEntityCallback<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean result,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(result);
				}
			}

			@Override
			public void onError(int error, String msg, ProtocolError protocolError) {
				if(callback!=null){
					callback.onError(error, msg, protocolError);
				}
			}
		});
	}
	
	/**
	 * Listener typed to the Boolean report result.
	 */
	public interface Callback extends ProtocolListener<Boolean>{
		
	}

}

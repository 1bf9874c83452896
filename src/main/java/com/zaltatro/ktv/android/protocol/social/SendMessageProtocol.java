/*
 * Sends a message of a given type to a target player. sendMessage adds the target player id and
 * message type, then calls the inherited request with the version-2 send config key and a message
 * URL derived from that key. The Boolean reply, or any failure, goes to the SendMessageCallback
 * when one is supplied.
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
 * 发送消息
 *
 */
public class SendMessageProtocol extends BaseProtocol{

	public SendMessageProtocol(Context context){
		super(context);
	}

	public void sendMessage(long targetPlayerId, int messageType, final SendMessageCallback callback){
		addParam("targetPlayerId", targetPlayerId);
		addParam("messageType", messageType);
		// The config key is passed twice: once as is, and once to derive the URL through
		// ConfigUrls.getMessageUrl.
		super.request(KtvConfigKeys.messageUrlSendV2, ConfigUrls.getMessageUrl(KtvConfigKeys.messageUrlSendV2), new ResponseHandler<Boolean>(Boolean.class){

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

	public static interface SendMessageCallback extends ProtocolCallback<Boolean>{}
}

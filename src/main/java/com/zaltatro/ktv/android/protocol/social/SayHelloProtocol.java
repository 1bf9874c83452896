/*
 * Sends a one-tap greeting from one player to another. sendSayHello adds the receiving and sending
 * player ids, then calls the inherited request with the say-hello config key and a message URL
 * derived from that key. The handler decodes the reply as SayHelloResult and passes it to the
 * SayHelloCallback.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.dto.sing.news.SayHelloResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 一键问好
 *
 */
public class SayHelloProtocol extends BaseProtocol{

	public SayHelloProtocol(Context context){
		super(context);
	}

	public void sendSayHello(long receivePlayerId, long playerId, final SayHelloCallback callback){
		addParam("receivePlayerId", receivePlayerId);
		addParam("playerId", playerId);
		super.request(KtvConfigKeys.commonMsgSayHello, ConfigUrls.getMessageUrl(KtvConfigKeys.commonMsgSayHello), new ResponseHandler<SayHelloResult>(SayHelloResult.class){

			@Override
			public void onResponse(SayHelloResult response, boolean isNoNetCache) {
				if(callback != null){
					callback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(int statusCode, String serverCode,
					ProtocolError protocolError) {
				if(callback != null){
					callback.onFail(statusCode, serverCode, protocolError);
				}
			}
			
		}, callback);
	}

	public static interface SayHelloCallback extends ProtocolCallback<SayHelloResult>{}
}

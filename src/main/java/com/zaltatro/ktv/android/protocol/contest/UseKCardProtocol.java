/*
 * Spends a number of one kind of K card for a player and passes the server's IsSuccessResponse, or
 * the error, to the listener. Unlike the vote call, kcardId and kcardNum are always sent here,
 * zero included.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 使用星卡接口
 * 
 */
public class UseKCardProtocol extends BaseProtocol {
	
	public UseKCardProtocol(Context context) {
		super(context);
	}

	public void useKCard(int pid,int kcardId,int kcardNum,final UseKCardListener listener) {
		addParam("playerId", pid);
		addParam("kcardId", kcardId);
		addParam("kcardNum", kcardNum);
		request(UrlConfigKeys.USE_KCARD,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.USE_KCARD),
				new JsonEntityCallback<IsSuccessResponse>(IsSuccessResponse.class) {
					
					@Override
					public void onResponse(IsSuccessResponse entity, boolean isFromCache) {
						// The listener gets the reply as parsed; this class does not look inside
						// it.
						if(listener!=null){
							listener.onSuccess(entity);
						}
					}
					
					@Override
					public void onError(int errCode, String errMsg, ProtocolError error) {
						if(listener!=null){
							listener.onFail(errCode, errMsg, error);
						}
					}
				});
	}
	
	public interface UseKCardListener extends ProtocolListener<IsSuccessResponse> {
    	
    }
}

package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MyKRequest extends BaseProtocol{

	public MyKRequest(Context context) {
		super(context);
	}
	
	/**
	 * Unlike the other requests here, the URL comes from getAlternateUrl rather than getUrl.
	 */
	public void requestMyK(int playerId,final MyKListener listener){
		addParam("playerId", playerId);
		
		// The local name and the key it holds differ; the key is what decides the endpoint.
		ConfigKey kcoinGetBalanceCdn = UrlConfigKeys.rankGetUserKdou;
		super.request(kcoinGetBalanceCdn,ConfigKeyHelper.getAlternateUrl(kcoinGetBalanceCdn),new JsonEntityCallback<MyKBean>(MyKBean.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(MyKBean t,
					boolean responseApmFromServer) {
				// A null listener is allowed; results are then dropped.
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
		
	}
	
	public interface MyKListener extends ProtocolListener<MyKBean>{
	}
	
}

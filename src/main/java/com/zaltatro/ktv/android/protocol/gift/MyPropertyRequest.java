package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MyPropertyRequest extends BaseProtocol{

	public MyPropertyRequest(Context context) {
		super(context);
	}
	
	/**
	 * Sends only playerId and returns the parsed MyProperty to the listener.
	 */
	public void requestMyProperty(int playerId,final MyPropertyListener listener){
		addParam("playerId", playerId);
		
		// The local name and the key it holds differ; the key is what decides the endpoint.
		ConfigKey kcoinGetBalanceCdn = UrlConfigKeys.kcoinGetBalance;
		super.request(kcoinGetBalanceCdn,ConfigKeyHelper.getUrl(kcoinGetBalanceCdn),new JsonEntityCallback<MyProperty>(MyProperty.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(MyProperty t,
					boolean responseApmFromServer) {
				// A null listener is allowed; results are then dropped.
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
		
	}
	
	public interface MyPropertyListener extends ProtocolListener<MyProperty>{
	}

	/** The gift pages' name of the listener. */
	public interface Callback extends MyPropertyListener {
	}

	/** The gift pages' form: the id comes as a long and is sent as the int player id. */
	public void send(long playerId, Callback callback) {
		requestMyProperty((int) playerId, callback);
	}
	

	/** Receives the MyProperty through success, or the failure. */
	public interface MyPropertyCallback extends ProtocolListener<Object> {
	}

	/** requestMyProperty with a success/fail callback. */
	public void request(int playerId, final MyPropertyCallback callback) {
		requestMyProperty(playerId, new MyPropertyListener() {
			@Override
			public void onSuccess(MyProperty result) {
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}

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

	/** For a screen part that holds its fragment: the fragment's activity is the context. */
	public MyPropertyRequest(android.support.v4.app.Fragment fragment) {
		this(fragment == null ? null : fragment.getActivity());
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
	
	/** Implementations take the balance in onSuccess or onPropertyLoaded, a failure in onFail or onPropertyFailed. */
	public interface MyPropertyListener extends ProtocolListener<MyProperty>{
		@Override
		default void onSuccess(MyProperty property) {
			onPropertyLoaded(property);
			ProtocolListener.super.onSuccess(property);
		}

		default void onPropertyLoaded(MyProperty property) {
		}

		@Override
		default void onFail(int errorCode, String errorMessage, ProtocolError error) {
			onPropertyFailed(errorCode, errorMessage, error);
			ProtocolListener.super.onFail(errorCode, errorMessage, error);
		}

		default void onPropertyFailed(int errorCode, String errorMessage, ProtocolError error) {
		}
	}

	/**
	 * The gift pages' callback: they take the balance in onSuccess(MyProperty) or in success(Object),
	 * a failure in onFail or fail.
	 */
	public interface Callback extends ProtocolListener<Object> {
		default void onSuccess(MyProperty property) {
			success(property);
		}
	}

	/** The gift pages' form: the id comes as a long and is sent as the int player id. */
	public void send(long playerId, Callback callback) {
		requestMyProperty((int) playerId, callback);
	}

	public void requestMyProperty(int playerId, final Callback callback) {
		requestMyProperty(playerId, new MyPropertyListener() {
			@Override
			public void onSuccess(MyProperty result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage, error);
				}
			}
		});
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

/*
 * Reads a player's rankGetUserKdou value, parsed as MyKBean, for two kinds of callers. requestMyK
 * sends the player id to the key's alternate URL and relays the result to a MyKListener. send
 * adapts a Callback by wrapping it in a MyKListener, so both kinds of caller share one request
 * path.
 */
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
	
	public void requestMyK(int playerId,final MyKListener listener){
		addParam("playerId", playerId);
		
		ConfigKey kcoinGetBalanceCdn = UrlConfigKeys.rankGetUserKdou;
		// The URL comes from getAlternateUrl, whereas the sibling requests resolve theirs with
		// getUrl.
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
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
		
	}
	
	/**
	 * The gift pages' callback: they take the bean in onSuccess(MyKBean) or in success(Object), a
	 * failure in onFail or fail.
	 */
	public interface Callback extends ProtocolListener<Object> {
		/**
		 * This is an overload beside onSuccess(Object): a MyKBean-typed argument resolves here and
		 * is passed on to success.
		 */
		default void onSuccess(MyKBean bean) {
			success(bean);
		}
	}

	/** The gift pages' form: the id comes as a long and is sent as the int player id. */
	public void send(long playerId, final Callback callback) {
		// The long id is narrowed to int, so it must fit in an int. Because result is typed
		// MyKBean, callback.onSuccess reaches the default overload, which calls success.
		requestMyK((int) playerId, new MyKListener() {
			@Override
			public void onSuccess(MyKBean result) {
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

	public interface MyKListener extends ProtocolListener<MyKBean>{
	}
	
}

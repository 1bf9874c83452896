/*
 * Queries how many free gifts a player has, parsed as FreeGiftNumList, and offers two listener
 * styles over one request path. FreeGiftNumListener callers use requestFreeGiftNum directly.
 * Callback callers go through send, request or the Callback overload of requestFreeGiftNum, which
 * wraps the Callback in a FreeGiftNumListener and so reuses the same request.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class FreeGiftNumRequest extends BaseProtocol
{

	public FreeGiftNumRequest(Context context) {
		super(context);
		// The flag is set at construction, so it is in place before any request made by this
		// instance.
		setRequestFlag(true);
	}

	public void requestFreeGiftNum(int playerId,final FreeGiftNumListener listener){
		addParam("playerId",playerId);
		ConfigKey key = UrlConfigKeys.giftFreeGiftQuery;
		super.request(key, ConfigKeyHelper.getUrl(key),
				new JsonEntityCallback<FreeGiftNumList>(FreeGiftNumList.class) {

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}

			@Override
			public void onSuccess(FreeGiftNumList t, boolean responseApmFromServer) {
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
	}

	public interface FreeGiftNumListener extends ProtocolListener<FreeGiftNumList>{

	}

	/**
	 * The gift pages' callback: they take the list in onSuccess(FreeGiftNumList) or in
	 * success(Object), a failure in onFail or fail.
	 */
	public interface Callback extends ProtocolListener<Object> {
		/**
		 * This overloads onSuccess(Object) rather than overriding it, so a call with a
		 * FreeGiftNumList-typed argument lands here and reaches success.
		 */
		default void onSuccess(FreeGiftNumList list) {
			success(list);
		}
	}

	/** The gift pages' form: the id comes as a long and is sent as the int player id. */
	public void send(long playerId, Callback callback) {
		// The cast narrows the long, so the id must fit in an int to reach the server unchanged.
		requestFreeGiftNum((int) playerId, callback);
	}

	public void request(int playerId, Callback callback) {
		requestFreeGiftNum(playerId, callback);
	}

	public void requestFreeGiftNum(int playerId, final Callback callback) {
		requestFreeGiftNum(playerId, new FreeGiftNumListener() {
			@Override
			public void onSuccess(FreeGiftNumList result) {
				if (callback != null) {
					// result is typed FreeGiftNumList, so Java picks Callback's
					// onSuccess(FreeGiftNumList) overload, which calls success.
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
}

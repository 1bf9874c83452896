/*
 * Loads the player's stored gifts, parsed as GiftStorageList. requestGiftStorage sends playerId,
 * giftSource and pageSize to the giftWarehouseList URL through BaseProtocol.request. The result or
 * the error is relayed to the listener.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.GiftStorageList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GiftStorageRequest extends BaseProtocol{

	public GiftStorageRequest(Context context) {
		super(context);
	}
	
	public void requestGiftStorage(int playerId,int giftSource,int pageSize,final GiftStorageListener listener){
		addParam("playerId", playerId);
		addParam("giftSource",giftSource);
		// Only pageSize is sent, with no page parameter, unlike the other paged requests here.
		addParam("pageSize", pageSize);
		
		// Despite the variable name, the key is giftWarehouseList, and its URL comes from getUrl.
		ConfigKey giftWarehouseListCdn = UrlConfigKeys.giftWarehouseList;
		super.request(giftWarehouseListCdn,ConfigKeyHelper.getUrl(giftWarehouseListCdn),new JsonEntityCallback<GiftStorageList>(GiftStorageList.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(GiftStorageList t,
					boolean responseApmFromServer) {
				// A null listener drops both the success and the failure.
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
		
	}
	
	public interface GiftStorageListener extends ProtocolListener<GiftStorageList>{
	}
	
}

/*
 * Fetches the summary data for a player's zone home page as a MyZoneHomeInfoEntity and passes it
 * to the caller's listener. Both cache hooks return true, so these responses are always eligible
 * to be stored and read from the cache.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * myzone分页首页数据请求
 * 
 */
public class MyZoneHomeRequest extends BaseProtocol{

	/**
	 * Unconditionally true, unlike requests that cache only the user's own data.
	 */
	protected boolean shouldCache() {
		return true;
	}
	
	protected boolean canUseCache() {
		return true;
	}

	public MyZoneHomeRequest(Context context) {
		super(context);
	}
	
	public interface MyZoneHomeCallback extends ProtocolListener<MyZoneHomeInfoEntity>{
		
	}
	
	
	public void requestMyZoneHome(int playerId, final MyZoneHomeCallback callback)
	{		
		// playerId is the only parameter; the response depends only on it and the endpoint.
		addParam("playerId", playerId);
		ConfigKey configKey=UrlConfigKeys.userPlayerGetAllInfoNumV2;
		super.request(configKey, 
				ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<MyZoneHomeInfoEntity>(MyZoneHomeInfoEntity.class) {
					@Override
					public void onResponse(MyZoneHomeInfoEntity entity, boolean fromCache) {
						if(callback != null){
							callback.onSuccess(entity);
						}
					}

					@Override
					public void onError(int error, String msg, ProtocolError e) {
						if(callback != null){
							callback.onFailure(error, msg, e);
						}
					}
		});
	}
}

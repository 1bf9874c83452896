/*
 * Queries places near a location and passes the resulting GetAoiInfoList to a NearbyAoiCallback.
 * loadNearbyAoi sends a place id, the longitude and latitude, and a town-code flag read from
 * config. It then requests the nearby URL resolved from ConfigKeys.NEARBY_AOI and forwards success
 * or failure unchanged.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetAoiInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 
 * 附近地点查询协议
 */
public class NearbyAoiProtocol extends BaseProtocol{
	/**
	 * Read once when the protocol is built, with 0 when the config has no value, so a later config
	 * change affects only new instances.
	 */
	private int   townCodeFlag  = ConfigCenter.getInstance().getInt(ConfigFlags.AOI_TOWN_CODE,0);
	
	public NearbyAoiProtocol(Context context) {
		super(context);
	}
	
	public void loadNearbyAoi(String gaodeId,double longitude,double latitude,final NearbyAoiCallback callback) {
		addParam("gaodeId", gaodeId);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		// The stored config value is sent as isTownCode on every call from this instance.
		addParam("isTownCode", townCodeFlag);
		
		// This key comes from ConfigKeys rather than ConfigFlags, and it picks both the request's
		// config entry and its URL.
		ConfigKey configKey = ConfigKeys.NEARBY_AOI;
		super.request(configKey, KtvStringResolver.resolveNearbyUrl(configKey), new JsonEntityCallback<GetAoiInfoList>(GetAoiInfoList.class) {

				@Override
				public void onSuccess(GetAoiInfoList result, boolean fromCache) {
					if (callback != null) {
						callback.success(result);
					}
				}

				@Override
				public void onFail(int errorType, String errorMessage, ProtocolError error) {
					if (callback != null) {
						callback.fail(errorType, errorMessage, error);
					}
				}
			}, callback);
	}
	
	public static interface NearbyAoiCallback extends ProtocolListener<GetAoiInfoList> {

	}
	
	
}

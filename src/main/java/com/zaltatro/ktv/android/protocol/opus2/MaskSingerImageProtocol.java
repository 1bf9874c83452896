/*
 * Uploads a mask-singer image record linking a player, a target, a type and two strings.
 * uploadMaskSinger adds five parameters to this protocol instance, resolves the URL for
 * ConstantKeys.maskSingerImage with ConfigUrls.getActivityUrl, and sends the request through
 * BaseProtocol. Its Object-typed handler relays the outcome to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MaskSingerImageProtocol extends BaseProtocol {
	
	public MaskSingerImageProtocol(Context cxt){
		super(cxt);
	}

	/**
	 * Callers get the response as a plain Object, because the handler is built with Object.class
	 * and not with a specific DTO.
	 */
	public interface MaskSingerImageCallback extends ProtocolCallback<Object> {};
	
	public void uploadMaskSinger(long playerId, long targetId, int type,
			String url, String maskSingerImg, final MaskSingerImageCallback callback) {
		// All parameters go onto the instance before super.request runs, and that call receives
		// only the key, the URL, the handler and the callback.
		addParam("playerId", playerId);
		addParam("targetId", targetId);
		addParam("type", type);
		addParam("url", url);
		addParam("maskSingerImg", maskSingerImg);
		ConfigKey configKey = ConstantKeys.maskSingerImage;
		String urlKey = ConfigUrls.getActivityUrl(configKey);
		super.request(configKey, urlKey, new ResponseHandler<Object>(Object.class) {

			@Override
			public void onSuccess(Object response, boolean isFromCache) {
				// callback may be null. In that case both the success result and any failure are
				// dropped without notice.
				if(callback != null){
					callback.success(response);
				}
			}
			
            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if(callback != null){
                    callback.fail(statusCode, msg, error);
                }
            }
		}, callback);
	}
}

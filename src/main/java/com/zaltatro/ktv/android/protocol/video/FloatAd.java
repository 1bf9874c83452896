/*
 * Fetches the home page floating ad from the homepage URL for the popup-video key, sending no
 * parameters, and rewrites the parsed KtvFloatAd before passing it to the callback.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.KtvAdActionData;
import com.zaltatro.dto.sing.main.KtvFloatAd;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FloatAd extends BaseProtocol{
	
	public interface FloatAdCallback extends ProtocolCallback<KtvFloatAd> {}
	
	public FloatAd(Context context) {
		super(context);
	}
	
	public void fetchFloatAd(final FloatAdCallback callback) {
		ConfigKey key = KtvConfigKeys.homepageUrlGetPopupVideo;
		super.request(key, ConfigUrls.getHomepageUrl(key), new ResponseHandler<KtvFloatAd>(KtvFloatAd.class) {
			
			@Override
			public void onSuccess(KtvFloatAd rt, boolean isFromCache) {
				// With a null callback the response is dropped and the ad is never modified.
				if (callback != null) {
					if (rt != null) {
						//固定跳转类型，并关闭已安装应用时的弹窗
						rt.setActionType(2);
						KtvAdActionData actionData = rt.getActionData();	
						if(actionData != null){
							actionData.setPopupWhenApkExists(0);			
						}
					}
					// A null ad is still delivered, so the caller learns the fetch ended.
					callback.onSuccess(rt);
				}
			}
			
			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if (callback != null) {
					callback.onFail(statusCode, reason, error);
				}
			}
		});
	}
}

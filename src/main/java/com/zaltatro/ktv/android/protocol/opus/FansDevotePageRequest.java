/*
 * Loads one page of a work's fan contribution ranking as a FansDevotePage and forwards the result
 * or the failure to an optional callback. The request goes to the fansDevotePage config key with
 * opusId, pageSize, page and needSelf as parameters. No caching hook is overridden here, so the
 * base class decides that.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FansDevotePageRequest extends BaseProtocol{

	public FansDevotePageRequest(Context context) {
		super(context);
	}
	
	/**
	 *  粉丝贡献榜
	 */
	public void loadFansDevotePage(long opusId, int page, int pageSize, int needSelf, final FansDevotePageCallback callback){
		addParam("opusId", Long.valueOf(opusId));
		addParam("pageSize", Integer.valueOf(pageSize));
		addParam("page", Integer.valueOf(page));
		// needSelf is sent as the given int, unchanged; no mapping to a boolean happens here.
		addParam("needSelf", Integer.valueOf(needSelf));
		com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.fansDevotePage;
		// Only the key, URL and handler are passed; unlike most sibling requests, the callback is
		// not given to the base request as a last argument.
		super.request(key, 
				ConfigUrls.getUrl(key), new ResponseHandler<FansDevotePage>(
                        FansDevotePage.class) {

                    @Override
                    public void onSuccess(FansDevotePage t, boolean isFromCache) {
                        if(callback != null){
                        	callback.onSuccess(t);
                        }
                    }

                    public void onFail(int errorCode, String errorMsg,
                                         ProtocolError error) {
                        if(callback != null){
                        	callback.onFail(errorCode, errorMsg, error);
                        }
                    }

                });
	}
	
	public interface FansDevotePageCallback extends ProtocolCallback<FansDevotePage> {

	}

}

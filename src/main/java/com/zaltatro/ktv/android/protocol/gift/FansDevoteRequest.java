/*
 * Requests one page of the fans' contribution list for an opus, parsed as FansDevotePage.
 * requestFansDevote adds the opus id and the paging values and picks the endpoint key from
 * needCdn. It then resolves that key's URL, sends through BaseProtocol.request and relays the
 * result or error to the listener.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class FansDevoteRequest extends BaseProtocol{

	public FansDevoteRequest(Context context) {
		super(context);
	}

	public void requestFansDevote(boolean needCdn,long opusId,int page,int pageSize,int needSelf,final FansDevoteListener listener){
		
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		// The CDN key is the default, and needSelf is sent only on the non-CDN path. With needCdn
		// true and needSelf 1, the call goes to giftFansDevoteListCdn without needSelf; with
		// needCdn false it goes to giftFansDevoteList with needSelf=1.
		ConfigKey configKey = UrlConfigKeys.giftFansDevoteListCdn;
		
		if(!needCdn){
			configKey = UrlConfigKeys.giftFansDevoteList;
			addParam("needSelf", needSelf);
		}

		super.request(configKey,ConfigKeyHelper.getUrl(configKey),new JsonEntityCallback<FansDevotePage>(FansDevotePage.class) {

			@Override
			public void onSuccess(FansDevotePage t,
					boolean responseApmFromServer) {
				if(listener != null){
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFail(int errorCode,
					String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}				
			}
		});
		
	}
	
	public interface FansDevoteListener extends ProtocolListener<FansDevotePage>{
	}
}

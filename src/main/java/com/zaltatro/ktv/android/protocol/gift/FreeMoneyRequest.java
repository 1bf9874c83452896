/*
 * Fetches the list behind the kcoinGetFree keys, parsed as FreeMoneyList, without adding any
 * request parameters. requestFreeMoney picks the endpoint from the login state, resolves its URL
 * and sends through BaseProtocol.request. The result or the error is relayed to the listener.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class FreeMoneyRequest extends BaseProtocol{

	public FreeMoneyRequest(Context context) {
		super(context);
	}
	
	public void requestFreeMoney(final FreeMoneyListener listener){
		
		// The CDN key is used when logged out; when AccountManager.isLogin() is true,
		// kcoinGetFreeV2 is used instead. The login state is read once per call, so after a login
		// a new call is needed to reach the other key.
		ConfigKey kcoinGetFreeCdn = UrlConfigKeys.kcoinGetFreeCdnV2;
		
		boolean isLogin = AccountManager.isLogin();
		
		if(isLogin){
			kcoinGetFreeCdn = UrlConfigKeys.kcoinGetFreeV2;
		}
		super.request(kcoinGetFreeCdn,ConfigKeyHelper.getUrl(kcoinGetFreeCdn),new JsonEntityCallback<FreeMoneyList>(FreeMoneyList.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(FreeMoneyList t,
					boolean responseApmFromServer) {
				if(listener != null){
					listener.onSuccess(t);
				}
			}
		});
		
	}
	
	public interface FreeMoneyListener extends ProtocolListener<FreeMoneyList>{
	}
	
}

/*
 * Asks the server for a player's PK-start reminder status. It passes the parsed
 * GetStartPkRemindStatusResponse, or the failure details, straight through to the listener. The
 * call carries only playerId and leaves every BaseProtocol hook at its default.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.GetStartPkRemindStatusResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取提醒状态
 * 
 */
public class StartPkRemindStatusProtocol extends BaseProtocol {
	
	public StartPkRemindStatusProtocol(Context context) {
		super(context);
	}

	public void loadStartPkRemindStatus(int playerId,final StartPkRemindListener listener) {
		addParam("playerId", playerId);
		request(UrlConfigKeys.START_PK_REMIND_STATUS,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.START_PK_REMIND_STATUS),
				new JsonEntityCallback<GetStartPkRemindStatusResponse>(GetStartPkRemindStatusResponse.class) {
					
					@Override
					public void onResponse(GetStartPkRemindStatusResponse entity, boolean isFromCache) {
						// The response is forwarded without inspection, so a null entity reaches
						// the listener as null.
						if(listener!=null){
							listener.onSuccess(entity);
						}
					}
					
					@Override
					public void onError(int errCode, String errMsg, ProtocolError error) {
						if(listener!=null){
							listener.onFail(errCode, errMsg, error);
						}
					}
				});
	}
	
	public interface StartPkRemindListener extends ProtocolListener<GetStartPkRemindStatusResponse> {
    	
    }
}

/*
 * Sends a thank-you message with the given content to the judges of one PK on behalf of a player.
 * It reports the server's ThankForJudge reply, or the error, to the listener. playerId, pkId and
 * content are all sent unconditionally.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.ThankForJudge;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 打赏评委接口
 * 
 */
public class ThankJudgeProtocol extends BaseProtocol {
	
	public ThankJudgeProtocol(Context context) {
		super(context);
	}

	public void sendThankJudge(int playerId,int pkId,String content,final ThankJudgeListener listener) {
		addParam("playerId", playerId);
		addParam("pkId", pkId);
		// content is passed as given, with no length or emptiness check in this class.
		addParam("content", content);
		request(UrlConfigKeys.THANK_JUDGE,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.THANK_JUDGE),
				new JsonEntityCallback<ThankForJudge>(ThankForJudge.class) {
					
					@Override
					public void onResponse(ThankForJudge entity, boolean isFromCache) {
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
	
	public interface ThankJudgeListener extends ProtocolListener<ThankForJudge> {
    	
    }
}

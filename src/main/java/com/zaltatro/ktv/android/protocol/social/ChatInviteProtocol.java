/*
 * Fetches the detail of one chat invite and hands it to the caller. getChatInviteDetail adds the
 * player id and invite id as parameters, then calls the inherited request with the invite-detail
 * config key, a message URL derived from that same key, and a handler that decodes the reply as
 * ChatInviteDetailInfo and forwards success or failure to the ChatInviteCallback.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 聊天邀请详情
 *
 */
public class ChatInviteProtocol extends BaseProtocol{

	public ChatInviteProtocol(Context context){
		super(context);
	}

	public void getChatInviteDetail(long playerId, long inviteId, final ChatInviteCallback callback){
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		super.request(KtvConfigKeys.inviteUrlDetail,  ConfigUrls.getMessageUrl(KtvConfigKeys.inviteUrlDetail), new ResponseHandler<ChatInviteDetailInfo>(ChatInviteDetailInfo.class){

			@Override
			public void onResponse(ChatInviteDetailInfo response, boolean isNoNetCache) {
				// The callback may be null, in which case both the result and any failure are
				// silently dropped.
				if(callback != null){
					callback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					ProtocolError protocolError) {
				if(callback != null){
					callback.onFail(errorCode, errorMsg, protocolError);
				}
			}
			
		}, callback);
	}

	public static interface ChatInviteCallback extends ProtocolCallback<ChatInviteDetailInfo>{}
}

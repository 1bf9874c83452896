/*
 * Fetches one invite's details for a player. requestInviteDetail adds playerId and inviteId as
 * params and requests the URL configured under UrlConfigKeys.inviteDetail. The JSON callback then
 * hands a parsed ChatInviteDetailInfo or the failure to the caller's ChatInviteDetailCallback.
 */
package com.zaltatro.ktv.android.protocol.chat;

import android.content.Context;

import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取某个邀约的信息
 */
public class ChatInviteDetailProtocol extends BaseProtocol {

    public ChatInviteDetailProtocol(Context context) {
        super(context);
    }

    /**
     * 获取邀约详情
     * @param playerId 用户ID
     * @param inviteId inviteId
     * @param callback 回调
     */
    public void requestInviteDetail(final int playerId, final long inviteId, final ChatInviteDetailCallback callback) {
        addParam("playerId", playerId);
        addParam("inviteId", inviteId);
        super.request(UrlConfigKeys.inviteDetail, ConfigKeyHelper.getUrl(UrlConfigKeys.inviteDetail), new JsonEntityCallback<ChatInviteDetailInfo>(ChatInviteDetailInfo.class) {
            @Override
            public void onSuccess(ChatInviteDetailInfo chatInviteDetailInfo, boolean b) {
                // A null callback is allowed: the request is still sent and its result is dropped.
                if (callback != null) {
                    callback.onSuccess(chatInviteDetailInfo);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    /**
     * Declares nothing of its own; it only fixes the listener's result type to
     * ChatInviteDetailInfo.
     */
    public interface ChatInviteDetailCallback extends ProtocolListener<ChatInviteDetailInfo> {
    }
}

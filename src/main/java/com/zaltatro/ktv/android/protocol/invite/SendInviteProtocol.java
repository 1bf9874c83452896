/*
 * Sends a sing invitation to the server. sendInvite adds the inviter, player, song, gift, gift
 * count, message, data source and city as parameters, then requests the URL that ConfigKeyHelper
 * gives for KtvConfigKeys.inviteUrlOpusLottery. The answer is parsed into an SInviteSongResult and
 * passed to the caller's SendInviteCallback, without the fromCache flag. If the callback is null,
 * both the result and any failure are dropped.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 发送邀唱
 */
public class SendInviteProtocol extends BaseProtocol {

    public SendInviteProtocol(Context context) {
        super(context);
    }

    /**
     * Adds nothing to ProtocolListener. It gets the parsed SInviteSongResult on success, or the
     * error code, message and ProtocolError on failure.
     */
    public interface SendInviteCallback extends ProtocolListener<SInviteSongResult> {
    }

    /**
     * Invites a player to sing a song, with a gift and a message.
     */
    public void sendInvite(long inviterId, long playerId, int songId, int giftId, int giftNum, String content, int dataSource, String cityName, final SendInviteCallback callback) {
        // All parameters are added before super.request, so they go out with this request. content
        // and cityName reach addParam without a null check.
        addParam("inviterId", inviterId);
        addParam("playerId", playerId);
        addParam("songId", songId);
        addParam("giftId", giftId);
        addParam("giftNum", giftNum);
        addParam("content", content);
        addParam("dataSource", dataSource);
        addParam("cityName", cityName);
        ConfigKey configKey = KtvConfigKeys.inviteUrlOpusLottery;
        // The callback is built with SInviteSongResult.class, so the body is parsed into that type
        // before onSuccess runs.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SInviteSongResult>(SInviteSongResult.class) {

                    @Override
                    public void onSuccess(SInviteSongResult result, boolean fromCache) {
                        // Both branches check the callback, so a caller may pass null to fire the
                        // invite without listening.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

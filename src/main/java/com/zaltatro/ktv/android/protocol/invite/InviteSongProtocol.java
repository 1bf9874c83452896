/*
 * Sends an invite-to-sing request to the invite endpoint and passes the parsed SInviteSongResult,
 * or the failure, to the caller's callback. The request carries the inviter, the target player,
 * the song, the gift, the gift count, a text, a data source and a city. Every field is queued with
 * addParam, and then execute is called. execute receives the config key, the URL resolved from
 * that key, a handler typed to SInviteSongResult, and the callback itself. APM data for the
 * request is filed under INVITE_SONG through getApmType.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class InviteSongProtocol extends BaseProtocol {

    public InviteSongProtocol(Context context) {
        super(context);
    }

    /**
     * 请求邀请接口
     * 
     * @param inviterId 邀请人UserId
     * @param playerId 邀请对象Id
     * @param songId 歌曲Id
     * @param giftId 礼物Id
     * @param giftNum 礼物数量
     * @param content 说明文案
     * @param datasource 数据来源
     * @param cityName 城市名
     */
    public void requestInviteSong(long inviterId, long playerId, int songId,
            int giftId, int giftNum, String content, int datasource, String cityName,
            final InviteSongCallback callback) {
        addParam("inviterId", inviterId);
        addParam("playerId", playerId);
        addParam("songId", songId);
        addParam("giftId", giftId);
        addParam("giftNum", giftNum);
        addParam("content", content);
        // The parameter is spelled datasource but is sent under the key "dataSource" with a
        // capital S.
        addParam("dataSource", datasource);
        addParam("cityName", cityName);

        // One config key both resolves the URL through ConfigUrls.getInviteUrl and is handed to
        // execute, so the two always refer to the same endpoint entry.
        ConfigKey configKey = KtvConfigKeys.inviteUrlOpusLottery;
        String requestUrl = ConfigUrls.getInviteUrl(configKey);

        execute(configKey, requestUrl,
                new ResponseHandler<SInviteSongResult>(SInviteSongResult.class) {

                    @Override
                    public void onSuccess(SInviteSongResult result, boolean fromCache) {
                        // A null callback is allowed, and the result is then dropped. fromCache is
                        // ignored, so cached and fresh results reach the caller the same way.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String desc,
                            ProtocolError error) {
                        // Failures pass through unchanged: the error code, the text and the
                        // ProtocolError category.
                        if (callback != null) {
                            callback.onFailure(errCode, desc, error);
                        }
                    }
                }, callback);
    }

    /**
     * Overrides the base APM type, so reports for this request are grouped under INVITE_SONG.
     */
    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.INVITE_SONG;
    }

    /**
     * Empty marker interface that fixes ProtocolCallback's result type to SInviteSongResult.
     */
    public interface InviteSongCallback extends ProtocolCallback<SInviteSongResult> {

    }
}

/*
 * Loads the invited opuses of a player page by page. request always asks for 20 items and sends
 * playerId and the lastId cursor to the inviteOpusAllList address resolved through
 * ConfigKeyHelper. BaseProtocol's JSON callback decodes a GetInviteOpusList for onSuccess, or
 * passes the error code, message and ProtocolError to onFail.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.GetInviteOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 邀唱作品列表
 */
public class InviteOpusListProtocol extends BaseProtocol {

    public InviteOpusListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<GetInviteOpusList> {
    }

    /**
     * One page (20, after lastOpusId) of the invited opuses of a player; self is 1 in the player's own zone.
     */
    public void request(int self, int playerId, long lastOpusId, final Callback callback) {
        // The page size is fixed here rather than taken from the caller, so changing it alters
        // every list built on this request.
        addParam("pageSize", 20);
        addParam("playerId", playerId);
        // To continue from a page, pass the id of the last opus it held; the value goes out under
        // the name lastId.
        addParam("lastId", lastOpusId);
        ConfigKey configKey = UrlConfigKeys.inviteOpusAllList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<GetInviteOpusList>(GetInviteOpusList.class) {

                    @Override
                    public void onSuccess(GetInviteOpusList result, boolean fromCache) {
                        // Cached and fresh pages are delivered alike, and with a null Callback the
                        // page is dropped.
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

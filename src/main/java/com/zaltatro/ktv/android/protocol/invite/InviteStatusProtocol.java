/*
 * Asks the invite settings endpoint for a player's invite status under a given invite type, and
 * returns the server's Boolean answer through the callback. Both values are added with addParam
 * before execute is called. execute gets a handler typed to Boolean and also the callback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class InviteStatusProtocol extends BaseProtocol{


    public InviteStatusProtocol(Context context) {
        super(context);
    }

    /**
     * playerId and inviteType are sent as given, with no range check on this side.
     */
    public void requestInviteStatus(long playerId, int inviteType,
            final InviteStatusCallback callback) {
        addParam("playerId", playerId);
        addParam("inviteType", inviteType);

        ConfigKey configKey = KtvConfigKeys.inviteUrlSetting;
        String requestUrl = ConfigUrls.getInviteUrl(configKey);

        execute(configKey, requestUrl, new ResponseHandler<Boolean>(Boolean.class) {

            @Override
            public void onSuccess(Boolean result, boolean fromCache) {
                // With a null callback, both the result and any failure are dropped.
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFailure(int errCode, String desc, ProtocolError error) {
                if (callback != null)
                    callback.onFailure(errCode, desc, error);
            }

        }, callback);
    }
    
    /**
     * Marker interface that fixes ProtocolCallback's result type to Boolean.
     */
    public interface InviteStatusCallback extends ProtocolCallback<Boolean>{
        
    }
}

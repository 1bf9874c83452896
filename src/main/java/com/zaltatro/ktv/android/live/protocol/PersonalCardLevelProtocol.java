/*
 * Fetches a player's level data for the personal card: requestUserLevel adds the player id as a
 * parameter, sends the request through BaseProtocol to the user-service address keyed by
 * userUrlGetPlayerRichInfo, and hands the parsed PersonalCardUserLevel or the failure details to
 * the caller's callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.PersonalCardUserLevel;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PersonalCardLevelProtocol extends BaseProtocol {

    public PersonalCardLevelProtocol(Context context) {
        super(context);
    }

    public interface PersonalCardLevelCallback extends ProtocolCallback<PersonalCardUserLevel> {

    }

    public void requestUserLevel(long userId, final PersonalCardLevelCallback callback) {
        // The player id goes in as the playerId parameter before the request is issued.
        addParam("playerId", userId);
        // The same config key serves as the request key and, through ConfigUrls.getUserUrl, as the
        // source of the address; the handler parses the body into PersonalCardUserLevel, and the
        // callback is also passed to request as its last argument.
        super.request(KtvConfigKeys.userUrlGetPlayerRichInfo, ConfigUrls.getUserUrl(KtvConfigKeys.userUrlGetPlayerRichInfo), new ResponseHandler<PersonalCardUserLevel>(PersonalCardUserLevel.class) {
            @Override
            public void onSuccess(PersonalCardUserLevel response, boolean isCache) {
                // The isCache flag is dropped here, so the caller cannot tell a cached result from
                // a fresh one; with a null callback both outcomes are silently ignored.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int statusCode, String response, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFail(statusCode, response, protocolError);
                }
            }
        }, callback);
    }
}

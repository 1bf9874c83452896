/*
 * Submits a player's identity card name, number and up to three card picture URLs to the live room
 * certification endpoint, then forwards the untyped result or the failure to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class IdCardAuthProtocol extends BaseProtocol {

    public IdCardAuthProtocol(Context context) {
        super(context);
    }

    /**
     * idCardUrls must be ordered as face, back, and photo in hand to map onto the three picture
     * parameters.
     */
    public void submitIdCard(final long playerId, final String name, final String idNo,
            final String[] idCardUrls,
            final IdCardAuthCallback callback) {
        addParam("playerId", playerId);
        addParam("cardName", name);
        addParam("cardId", idNo);

        // Picture parameters are sent only for an array of exactly three URLs; a null array or any
        // other length sends just the player, name and number.
        if (idCardUrls != null && idCardUrls.length == 3) {
            addParam("cardPicFace", idCardUrls[0]);
            addParam("cardPicBack", idCardUrls[1]);
            addParam("cardPicHand", idCardUrls[2]);
        }

        ConfigKey configKey = KtvConfigKeys.liveroomUrlSaveCertificationManCheckInfo;
        // The URL comes from the live room base for this key, not from the song or withdraw bases.
        super.request(configKey, ConfigUrls.getLiveroomUrl(configKey),
                new ResponseHandler<Object>(Object.class) {
                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String errMsg, ProtocolError error) {
                        // Failures pass through unchanged, with the server status code, message
                        // and ProtocolError.
                        if (callback != null) {
                            callback.onFail(statusCode, errMsg, error);
                        }
                    }
                }, callback);
    }

    /**
     * Typed on Object because the response body is not parsed into a specific DTO.
     */
    public static interface IdCardAuthCallback extends ProtocolCallback<Object> {

    }
}

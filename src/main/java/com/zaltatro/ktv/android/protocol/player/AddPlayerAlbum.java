/*
 * Sends one request that adds a photo, given by its file URL, to a player's album. The parsed
 * SAddPlayerALum result, or the failure, is passed on to the caller's callback. The request
 * parameters are queued with addParam and then sent through the shared BaseProtocol.request path.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class AddPlayerAlbum extends BaseProtocol {

    public AddPlayerAlbum(Context context) {
        super(context);
    }

    public void addPlayerAlbum(long playerId, String fileUrl, AddPlayerAlbumCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        addParam("fileurl", fileUrl);
        // showType is always sent as 0, and callers have no way to choose another value.
        addParam("showType", 0);
        super.request(KtvConfigKeys.photoUrlAddV2, ConfigUrls.getUrl(KtvConfigKeys.photoUrlAddV2), new ResponseHandler<SAddPlayerALum>(SAddPlayerALum.class) {
            @Override
            public void onSuccess(SAddPlayerALum data, boolean fromCache) {
                // Each forward checks the callback for null, so passing null still sends the
                // request but drops its outcome.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    public interface AddPlayerAlbumCallback extends ProtocolCallback<SAddPlayerALum> {
    }
}

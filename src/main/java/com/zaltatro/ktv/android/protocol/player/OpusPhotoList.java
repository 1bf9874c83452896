/*
 * Fetches the photo list attached to one work of a player and passes the parsed GetOpusPhotoList
 * to the caller. It uses requestWithoutCallback, so the caller's callback reaches BaseProtocol
 * only through the anonymous handler's forwarding.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.dto.sing.player.GetOpusPhotoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusPhotoList extends BaseProtocol {

    public OpusPhotoList(Context context) {
        super(context);
    }

    public void fetchPhotos(long playerId, long opusId, OpusPhotoListCallback callback){
        // Unlike sibling requests, the ids are passed as primitives rather than boxed explicitly.
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        // The callback is not given to the base method as a separate argument, so whatever
        // BaseProtocol does with that extra argument elsewhere does not happen here.
        super.requestWithoutCallback(KtvConfigKeys.opusUrlGetOpusPhotoList, ConfigUrls.getUrl(KtvConfigKeys.opusUrlGetOpusPhotoList), new ResponseHandler<GetOpusPhotoList>(
                GetOpusPhotoList.class) {
            @Override
            public void onSuccess(GetOpusPhotoList data, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        });
    }

    public interface OpusPhotoListCallback extends ProtocolCallback<GetOpusPhotoList> {

    }
}

/*
 * Fetches an opus's rank and live context for a song and delivers it as AreaRankAndLiveInfo.
 * requestAreaRank builds the query and sends it. request is an adapter that lets a caller holding
 * an AreaRankCallback use the same path: an inner AreaRankListener forwards each success and
 * failure to that callback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.AreaRankAndLiveInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 榜单内存在排名
 *
 */
public class AreaRankRequest extends BaseProtocol {

    public AreaRankRequest(Context context) {
        super(context);
    }

    /**
     * All five parameters are sent on every call. Because type and is_grabmic are fixed, a caller
     * cannot choose the board type through this method.
     */
    public void requestAreaRank(int songId, long opusId, long playerId, AreaRankListener listener) {

        addParam("songId", songId);
        addParam("opusId", opusId);
        addParam("playerId", playerId);
        addParam("type", 1);//返回数据的榜单类型(1:周榜 2:月榜) 如果type或没传的话返回低位的榜
        // is_grabmic is sent as the string "1", while the type flag above is sent as an int.
        addParam("is_grabmic", "1");

        ConfigKey url = KtvConfigKeys.opus8UrlSingingSongContext;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<AreaRankAndLiveInfo>(AreaRankAndLiveInfo.class) {
                    @Override
                    public void onSuccess(AreaRankAndLiveInfo result, boolean fromCache) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }
        );
    }

    /** The rank and live entry of an opus, for listeners that take the result as it comes. */
    public interface AreaRankCallback extends com.zaltatro.ktv.android.protocol.base.ProtocolListener<Object> {
    }

    /**
     * The callback may be null. The request is still made and its outcome is discarded, and the
     * result object reaches the callback unchanged.
     */
    public void request(int songId, long opusId, long playerId, final AreaRankCallback callback) {
        // The callback is wrapped in an anonymous AreaRankListener. This lets the typed result
        // from requestAreaRank flow out through the wider callback interface without a second
        // request path.
        requestAreaRank(songId, opusId, playerId, new AreaRankListener() {
            @Override
            public void onSuccess(AreaRankAndLiveInfo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

    public interface AreaRankListener extends ProtocolCallback<AreaRankAndLiveInfo> {

    }
}

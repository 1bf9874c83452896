/*
 * Requests the rank list for one song. loadOpusRank adds the song id as a parameter and issues the
 * request through BaseProtocol under the opus8UrlGetHotWeekList config key. It then relays the
 * OpusRankInfo or the failure to an OpusRankListener, and useCache returning true allows cached
 * results.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 根据歌曲id获取排行
 */
public class OpusRankProtocol extends BaseProtocol {

/**
 * Receives the rank result, where isCache carries the handler's notModified flag unchanged.
 */
public interface OpusRankListener {
    public void onSuccess(OpusRankInfo opusInfo, boolean isCache);

    public void onFailure(int errorCode, String errorMsg, ProtocolError error);
}

public OpusRankProtocol(Context context) {
    super(context);
}

/**
 * 根据歌曲Id获取排行
 *
 * @param songId
 * @param listener
 */
public void loadOpusRank(int songId, final OpusRankListener listener) {
    // The parameter is added before request is issued so it is sent with this call.
    addParam("songId", songId);
    super.request(KtvConfigKeys.opus8UrlGetHotWeekList,
            ConfigUrls.getOpusUrl(KtvConfigKeys.opus8UrlGetHotWeekList), new ResponseHandler<OpusRankInfo>(OpusRankInfo
                    .class) {
        @Override
        public void onSuccess(OpusRankInfo response, boolean notModified) {
            // A null listener is allowed, and the result is then dropped.
            if (listener != null) {
                listener.onSuccess(response, notModified);
            }
        }

        // Failure details are passed through without change.
        public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
            if (listener != null) {
                listener.onFailure(errorCode, errorMsg, error);
            }
        }

    });
}

@Override
protected boolean useCache() {
    return true;
}

protected boolean isEnabled() {
    return true;
}

}

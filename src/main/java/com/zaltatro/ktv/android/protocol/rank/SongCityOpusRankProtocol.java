/*
 * Fetches the rank list for a song within one city. It sends both songId and cityCode under the
 * opus8UrlGetCityHotList key and reports back through the OpusRankListener type declared in
 * OpusRankProtocol. Results may come from cache because useCache returns true.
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
 * 根据歌曲id 和 城市id获取排行
 */
public class SongCityOpusRankProtocol extends BaseProtocol {

    public SongCityOpusRankProtocol(Context context) {
        super(context);
    }

    /**
     * Reuses OpusRankProtocol's listener, so callers of either protocol handle the same
     * OpusRankInfo callbacks.
     */
    public void loadOpusRankBySongCity(int songId, int cityCode, final OpusRankProtocol.OpusRankListener
            listener) {
        // Both parameters are added before the request is issued.
        addParam("songId", songId);
        addParam("cityCode", cityCode);
        super.request(KtvConfigKeys.opus8UrlGetCityHotList,
                ConfigUrls.getOpusUrl(KtvConfigKeys.opus8UrlGetCityHotList), new
                ResponseHandler<OpusRankInfo>
                        (OpusRankInfo
                                .class) {
                    @Override
                    public void onSuccess(OpusRankInfo response, boolean notModified) {
                        if (listener != null) {
                            // notModified is passed on as the listener's isCache argument, and a
                            // null listener drops the result.
                            listener.onSuccess(response, notModified);
                        }
                    }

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

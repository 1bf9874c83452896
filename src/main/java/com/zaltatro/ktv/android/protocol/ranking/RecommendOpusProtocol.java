/*
 * Requests recommended works for a song and scid from the opusSearchOpusRec endpoint, using the
 * secondary default URL. The parsed RecommendOpus object is passed through to the caller
 * unchanged. The class overrides no APM or caching hook.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.RecommendOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RecommendOpusProtocol extends BaseProtocol {
    
    /**
     * The listener receives the full RecommendOpus response.
     */
    public interface RecommendOpusCallback extends ProtocolListener<RecommendOpus> {
        
    }
    
    public RecommendOpusProtocol(Context context) {
        super(context);
    }

    public void loadRecommendOpus(final int songId, final int scid, final RecommendOpusCallback callback) {
        
        addParam("songId", songId);
        addParam("scid", scid);
        ConfigKey urlKey =  UrlConfigKeys.opusSearchOpusRec;
        super.request(urlKey, ConfigKeyHelper.getSecondaryDefaultUrl(urlKey), new JsonEntityCallback<RecommendOpus>(RecommendOpus.class) {

            @Override
            public void onSuccess(RecommendOpus result, boolean updateCurrentTime) {
                // A null callback simply discards the result.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

}

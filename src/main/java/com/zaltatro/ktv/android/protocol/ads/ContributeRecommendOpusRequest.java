/*
 * Loads opus lists for one of four request types and returns a ContributeRecommendOpusList through
 * a ContributeRecommendOpusCallback. loadContributeRecommendOpus first maps reqType to a config
 * key. It then adds parameters whose set and names also depend on reqType, and sends through
 * sendRequest with a null-checking handler. The overrides make every call ask for caching and for
 * loading the cache first, while shouldShowCache returns false.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ContributeRecommendOpusRequest extends BaseProtocol {

    public ContributeRecommendOpusRequest(Context context) {
        super(context);
    }

    /**
     * lastOpusId and reqPageSize are ignored when reqType is 1. Only playerId is sent in that
     * case.
     */
    public void loadContributeRecommendOpus(long playerId, long lastOpusId, int reqPageSize,
            int reqType, final ContributeRecommendOpusCallback callback) {
        ConfigKey configKey;
        // Types 1 to 4 each pick their own key. Any other value, such as 0 or 7, falls back to the
        // type-1 key.
        switch (reqType) {
            case 1:
                configKey = KtvConfigKeys.commonAdsMyRecommendOpus;
                break;
            case 2:
                configKey = KtvConfigKeys.commonAdsMyEndOpus;
                break;
            case 3:
                configKey = KtvConfigKeys.commonAdsHotRecommendOpus;
                break;
            case 4:
                configKey = KtvConfigKeys.showCommonAdsUnRecommendOpusV2;
                break;
            default:
                configKey = KtvConfigKeys.commonAdsMyRecommendOpus;
                break;
        }
        String url = ConfigUrls.getUrl(configKey);
        addParam("playerId", playerId);
        // The check is on reqType, not on the chosen key, so an unknown type like 7 uses the
        // type-1 URL but still sends pageSize and lastAdsOpusId. Type 1 itself sends only
        // playerId.
        if (reqType != 1) {
            addParam("pageSize", reqPageSize);//每页条数
            // Type 4 names the cursor lastOpusId, while types 2, 3 and unknown types name it
            // lastAdsOpusId. For example, reqType 4 with lastOpusId 55 and pageSize 20 sends
            // playerId, pageSize=20 and lastOpusId=55.
            if(reqType != 4)
                addParam("lastAdsOpusId", lastOpusId);
            else
            	addParam("lastOpusId", lastOpusId);
        }
        super.sendRequest(configKey, url, new ResponseHandler<ContributeRecommendOpusList>(
                ContributeRecommendOpusList.class) {
            @Override
            public void onResponse(ContributeRecommendOpusList t, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onResponseError(int errorcode, String errormsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorcode, errormsg, error);
                }
            }
        }, callback);
    }

    public interface ContributeRecommendOpusCallback extends
            ProtocolCallback<ContributeRecommendOpusList> {
    }

    /**
     * Always true, for every reqType and page position.
     */
    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected boolean shouldLoadCacheFirst() {
        return true;
    }

    /**
     * Returns false, while the other two overrides return true.
     */
    @Override
    protected boolean shouldShowCache() {
        return false;
    }
}

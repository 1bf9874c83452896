/*
 * Fetches one page of the player's competition results and forwards the parsed
 * JsonCompetitionResultList to a caller-supplied listener. The data comes either from the network
 * or from the base class's cache. The page number passed to the request method is stored in a
 * field that the cache hook reads afterwards, so only page 1 answers yes to shouldUseCache.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CompetitionResultListRequest extends BaseProtocol {
    /**
     * Written on every request call before dispatch; shouldUseCache compares it with 1.
     */
    private int currentPage;//当前页,只缓存第一页

    public CompetitionResultListRequest(Context context) {
        super(context);
    }

    /**
     * Adds playerId, pageSize and page as parameters and builds a callback that forwards success
     * or failure to the listener, dropping both when the listener is null. fromCache then picks
     * the cache path or the network path.
     */
    public void requestCompetitionResultList(int playerId, int pageSize, int page, boolean fromCache, final CompetitionResultListCallback listener) {
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        currentPage = page;
        ConfigKey configKey = UrlConfigKeys.competitionGetMyCompetitionList;
        String url = ConfigKeyHelper.getUrl(configKey);
        JsonEntityCallback callback = new JsonEntityCallback<JsonCompetitionResultList>(JsonCompetitionResultList.class) {
            @Override
            public void onSuccess(JsonCompetitionResultList jsonCompetitionResultList, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(jsonCompetitionResultList);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }
        };
        if (fromCache) {
            // requestFromCache takes only the key, so the callback must be registered first
            // through setCallback.
            setCallback(callback);
            requestFromCache(configKey);
        } else {
            super.request(configKey, url, callback);
        }
    }

    @Override
    protected boolean shouldUseCache() {
        // Page 1 yields true; page 2 or any other value yields false, so later pages are not
        // treated as cacheable.
        return currentPage == 1;
    }

    public static interface CompetitionResultListCallback extends ProtocolListener<JsonCompetitionResultList> {
    }
}

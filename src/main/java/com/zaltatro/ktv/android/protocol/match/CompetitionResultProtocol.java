/*
 * Fetches one page of a player's competition results and hands the parsed
 * JsonCompetitionResultList to a Callback. requestResults adds playerId, pageSize and page as
 * parameters, stores the page in currentPage, and builds a ResponseHandler that forwards success
 * or error to the callback. It then sends through one of two BaseProtocol paths, chosen by
 * useHandler. isLoginRequired reads currentPage, so the login rule follows the page of the latest
 * request.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CompetitionResultProtocol extends BaseProtocol {

    /**
     * Page of the latest requestResults call. It stays 0 until the first call, so isLoginRequired
     * returns false before any request.
     */
    private int currentPage;

    public CompetitionResultProtocol(Context ctx) {
        super(ctx);
    }


    public void requestResults(long playerId, int pageSize, int page, boolean useHandler, final Callback callback) {
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);

        // Set before either send path so that isLoginRequired sees this request's page: page 1
        // gives true and page 2 gives false.
        currentPage = page;

        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetMyCompetitionList;

        String url = ConfigUrls.getUrl(configKey);

        // Both branches check callback for null, so a caller may pass null and the response is
        // simply dropped.
        final ResponseHandler handler = new ResponseHandler<JsonCompetitionResultList>(JsonCompetitionResultList.class) {

            @Override
            public void onSuccess(JsonCompetitionResultList jsonCompetitionResultList, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(jsonCompetitionResultList);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }

            }
        };

        // With useHandler, the handler is stored on the protocol and execute receives only the
        // config key. Otherwise url, handler and callback go to request together.
        if (useHandler) {
            setResponseHandler(handler);
            execute(configKey);
        } else {
            super.request(configKey, url, handler, callback);
        }
    }

    // Only the first page gets this treatment
    @Override
    protected boolean isLoginRequired() {
        return currentPage == 1;
    }

    public interface Callback extends ProtocolCallback<JsonCompetitionResultList> {

    }

}

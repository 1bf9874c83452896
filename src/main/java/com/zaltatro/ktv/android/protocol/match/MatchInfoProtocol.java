/*
 * Handles match info requests. MatchInfoQueryProtocol adds the player, PK, date and type
 * parameters and sends the competition-info request with an anonymous handler that relays results
 * to its Callback. MatchInfoProtocol is a separate ResponseHandler that takes a raw response
 * string and parses it on a new thread via MatchInfoParser. It then delivers the outcome on the
 * Android main thread through MatchInfoSubscriber, which calls back into its onSuccess or
 * onFailure.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;
import android.text.TextUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("rawtypes")
class MatchInfoProtocol extends ResponseHandler<MatchInfo> {
    final MatchInfoQueryProtocol outer;
    final MatchInfoQueryProtocol.Callback callback;
    /**
     * Raw class handed both to the base handler and to MatchInfoParser for Gson parsing.
     */
    final Class dataClass;

    MatchInfoProtocol(MatchInfoQueryProtocol outer, Class dataClass, MatchInfoQueryProtocol.Callback callback) {
        super(dataClass);
        this.outer = outer;
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    public void onSuccess(MatchInfo matchInfo, boolean isCache) {
        if (callback != null) {
            callback.onSuccess(matchInfo);
        }
    }

    @Override
    public void onFailure(int whatErr, String msg, ProtocolError error) {
        if (callback != null) {
            callback.onFailure(whatErr, msg, error);
        }
    }

    @Override
    public void onResponse(String response, boolean from) {
        // An empty or null body counts as success with a null MatchInfo, not as a failure.
        if (TextUtils.isEmpty(response)) {
            onSuccess(null, from);
            return;
        }
        // 在新线程中解析，在主线程中回调
        Observable.create(new MatchInfoParser(this, response))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MatchInfoSubscriber(this, from));
    }

}

/**
 * Requests the match info of a player; its answers go through MatchInfoProtocol.
 */
class MatchInfoQueryProtocol extends BaseProtocol {
    public MatchInfoQueryProtocol(Context ctx) {
        super(ctx);
    }

    /**
     * useHandler2 chooses the path: true stores the handler on the protocol and calls execute with
     * the key, while false sends a request to the configured url.
     */
    public void requestMatchInfo(long playerId, int pkId, String competDate, int type, boolean useHandler2, final Callback callback) {
        addParam("playerId", playerId);
        addParam("pk_id", pkId);
        addParam("competition_date", competDate);
        addParam("type", type);

        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetCompetitionInfo;
        String url = ConfigUrls.getUrl(configKey);

        ResponseHandler handler = new ResponseHandler<MatchInfo>(MatchInfo.class) {
            @Override
            public void onSuccess(MatchInfo matchInfo, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(matchInfo);
                }
            }

            // Forwards to the Callback method of the same name; the same holds for
            // onErrorWithCode.
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }

            }

            public void onErrorWithCode(int netCode, String netMessage, ProtocolError error, int errorCode) {
                if (callback != null) {
                    callback.onErrorWithCode(netCode, netMessage, error, errorCode);
                }
            }
        };
        // Request type 1 is set before either path uses the handler.
        handler.setRequestType(1);

        if (useHandler2) {
            setResponseHandler(handler);
            execute(configKey);
        } else {
            super.request(configKey, url, handler);
        }
    }

    /**
     * Requests from this protocol require a logged-in user.
     */
    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * onFailure defaults to onError, so a failure reported through onFailure reaches onError
     * unless an implementer overrides it.
     */
    public interface Callback {

        void onSuccess(MatchInfo matchInfo);

        void onError(int errorCode, String errorMessage, ProtocolError error);

        void onErrorWithCode(int netCode, String netMessage, ProtocolError error, int errorCode);

        default void onFailure(int errorCode, String errorMessage, ProtocolError error) {
            onError(errorCode, errorMessage, error);
        }
    }

}

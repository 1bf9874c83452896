/*
 * Fetches one song's host opus list from one of two endpoints, picked by the type argument, and
 * hands the unwrapped list to a Callback. request adds playerId, songId and type as parameters,
 * then passes a JsonEntityCallback that parses the answer as OpusRankInfo. On success only
 * getOpusRank() reaches the caller, with hasNextPage fixed to false. Failures are relayed with
 * their code, message and ProtocolError unchanged.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * 擂主作品
 */
public class HostOpusListProtocol extends BaseProtocol {

    public HostOpusListProtocol(Context context) {
        super(context);
    }

    /**
     * Receives the list and a next-page flag on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback {
        void onSuccess(List<HostOpus> opusList, boolean hasNextPage);

        void onFail(int what, String errorMessage, ProtocolError error);
    }

    /**
     * The host opuses of a song for the opus owner (type 0: this month, else all time); the answer is one page, so hasNextPage is false.
     */
    public void request(int playerId, int songId, int type, final Callback callback) {
        addParam("playerId", playerId);
        addParam("songId", songId);
        addParam("type", type);
        // Only 0 selects the month list; any other value, such as 1 or -1, selects the all-time
        // list, while the raw type is still sent as a parameter.
        ConfigKey configKey = type == 0 ? KtvConfigKeys.opus8UrlGetHotOpusMonthList : KtvConfigKeys.opus8UrlGetHotOpusAllList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<OpusRankInfo>(OpusRankInfo.class) {

                    @Override
                    public void onSuccess(OpusRankInfo result, boolean fromCache) {
                        if (callback != null) {
                            // A null parsed result becomes a null list rather than an empty one,
                            // so callers must check for null; the fromCache flag is not passed on.
                            callback.onSuccess(result == null ? null : result.getOpusRank(), false);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // With a null callback the request is still sent, but its answer is
                        // dropped.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Fetches gift rankings from the liveroomGetGiftRanks endpoint for an anchor and room, with a type
 * code passed through, and returns the parsed GiftRankList to the caller's listener. The
 * parameters are queued with addParam, and the base request is sent with the config key and its
 * resolved URL.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GiftRankList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GiftRanksProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<GiftRankList> {
    }

    public GiftRanksProtocol(Context context) {
        super(context);
    }

    /**
     * The ids and type are sent as given, with no validation. A null callback still sends the
     * request.
     */
    public void request(int anchorId, int roomId, int type, final Callback callback) {
        addParam("anchorId", anchorId);
        addParam("roomId", roomId);
        addParam("type", type);

        ConfigKey configKey = UrlConfigKeys.liveroomGetGiftRanks;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<GiftRankList>(GiftRankList.class) {
            @Override
            public void onSuccess(GiftRankList giftRankList, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(giftRankList);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }
}

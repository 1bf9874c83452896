/*
 * Fetches a song list for an anchor in a room from the liveroomGetSongDemandList endpoint and
 * hands the parsed AnchorAdeptSongList to the caller's listener. request queues both ids with
 * addParam, resolves the URL from the config key through ConfigKeyHelper, and passes the base
 * request a JsonEntityCallback that parses the response into that class before relaying it.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AnchorAdeptSongProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<AnchorAdeptSongList> {
    }

    public AnchorAdeptSongProtocol(Context context) {
        super(context);
    }

    /**
     * The callback may be null. The request is still sent, and both result paths check for null
     * before forwarding.
     */
    public void request(final int anchorId, final int roomId, final Callback callback) {
        addParam("anchorId", anchorId);
        addParam("roomId", roomId);

        ConfigKey configKey = UrlConfigKeys.liveroomGetSongDemandList;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<AnchorAdeptSongList>(AnchorAdeptSongList.class) {
            @Override
            public void onSuccess(AnchorAdeptSongList anchorAdeptSongList, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(anchorAdeptSongList);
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

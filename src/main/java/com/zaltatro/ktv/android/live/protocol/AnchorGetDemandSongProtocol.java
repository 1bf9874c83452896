/*
 * Asks the liveroomAnchorGetDemandList endpoint for demands tied to an anchor, filtered by a
 * status code passed straight through, and delivers the parsed GuestChooseSongList to the caller's
 * listener. Like its siblings, it queues parameters with addParam and then calls the base request
 * with the config key and its resolved URL.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AnchorGetDemandSongProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<GuestChooseSongList> {
    }

    public AnchorGetDemandSongProtocol(Context context) {
        super(context);
    }

    /**
     * status is forwarded unchanged. The client does not check or map it.
     */
    public void request(final int anchorId, final int status, final Callback callback) {
        addParam("anchorId", anchorId);
        addParam("status", status);

        ConfigKey configKey = UrlConfigKeys.liveroomAnchorGetDemandList;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<GuestChooseSongList>(GuestChooseSongList.class) {
            @Override
            public void onSuccess(GuestChooseSongList guestChooseSongList, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(guestChooseSongList);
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

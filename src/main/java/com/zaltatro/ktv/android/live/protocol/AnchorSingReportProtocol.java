/*
 * Posts an anchor id and a song id to the liveroomAddAnchorSingedSong endpoint and relays the
 * resulting ResultEntity, or the failure, to the caller's listener. The request follows the shared
 * sequence: queue the parameters, resolve the URL from the config key, and send through the base
 * class.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AnchorSingReportProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<ResultEntity> {
    }

    public AnchorSingReportProtocol(Context context) {
        super(context);
    }

    /**
     * Both ids go out as plain ints with no range check, so a zero or negative id reaches the
     * server as is.
     */
    public void request(int anchorId, int songId, final Callback callback) {
        addParam("anchorId", anchorId);
        addParam("songId", songId);

        ConfigKey configKey = UrlConfigKeys.liveroomAddAnchorSingedSong;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ResultEntity>(ResultEntity.class) {
            @Override
            public void onSuccess(ResultEntity resultEntity, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(resultEntity);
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

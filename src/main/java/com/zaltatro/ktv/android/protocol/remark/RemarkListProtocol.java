/*
 * Fetches the player remark list for a given type from opusUrlPlayerRemarkList. The parsed
 * PlayerRemarkList goes to the callback's onSuccess, or the error code, message and ProtocolError
 * go to onFail.
 */
package com.zaltatro.ktv.android.protocol.remark;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.PlayerRemarkList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户标签列表
 */
public class RemarkListProtocol extends BaseProtocol {

    public RemarkListProtocol(Context context) {
        super(context);
    }

    /**
     * Typed on PlayerRemarkList, so onSuccess needs no cast.
     */
    public interface Callback extends ProtocolListener<PlayerRemarkList> {
    }

    /**
     * The remarks a player can choose from.
     */
    public void request(int type, final Callback callback) {
        // type is the only parameter and is sent unchanged.
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.opusUrlPlayerRemarkList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<PlayerRemarkList>(PlayerRemarkList.class) {

                    @Override
                    public void onSuccess(PlayerRemarkList result, boolean fromCache) {
                        if (callback != null) {
                            // fromCache is dropped, so the caller cannot tell a cached list from a
                            // fresh one.
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // With a null callback the request is still sent and its failure is
                        // ignored.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

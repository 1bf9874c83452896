/*
 * Sends type and size to the address of the chatUrlSendContact config key and hands the Boolean
 * answer to a Callback. The call uses BaseProtocol's three-argument request, and this class
 * overrides none of the cache-first hooks, so only the network answers. The anonymous
 * JsonEntityCallback maps onSuccess and onFail onto the callback's success and fail.
 */
package com.zaltatro.ktv.android.protocol.album;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 发送联系方式
 */
public class AlbumListProtocol extends BaseProtocol {

    public AlbumListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends the player's contact to the chat partner; false when the player has no contact yet.
     */
    public void request(int type, int size, final Callback callback) {
        // Both values go into the instance's parameter map, and the cache key is built from those
        // parameters sorted by key, so swapping these two calls does not change the cache entry.
        addParam("type", type);
        addParam("size", size);
        ConfigKey configKey = KtvConfigKeys.chatUrlSendContact;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // With no callback the answer is discarded; otherwise the Boolean is
                        // passed on as the listener's Object type without the fromCache flag.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Changes the player's avatar. request sends the new image address as "imgUrl" to the address
 * under the modify-head-image key and parses the answer as a Boolean. That Boolean reaches the
 * caller's Callback through success, and a failure goes to fail. With a null callback the request
 * is still sent and its outcome is dropped.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 修改头像
 */
public class ModifyFaceProtocol extends BaseProtocol {

    public ModifyFaceProtocol(Context context) {
        super(context);
    }

    /**
     * Declared over Object, so success gets the Boolean as an Object that the listener has to
     * cast.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sets the address of the player's new avatar; the Boolean result goes to success.
     */
    public void request(String imgUrl, final Callback callback) {
        addParam("imgUrl", imgUrl);
        ConfigKey configKey = KtvConfigKeys.userUrlModifyHeadImg;
        // The key is used twice: as the request's key, and, through ConfigKeyHelper.getRequestUrl,
        // as its URL.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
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

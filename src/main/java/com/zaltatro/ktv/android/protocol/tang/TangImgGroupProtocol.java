/*
 * Sends a group id and an image URL to the neighborSetTangImg endpoint, whose URL comes from
 * ConfigKeyHelper.getRequestUrl. The answer is parsed into a GroupStatusResponse. The result or
 * the failure goes to a TangImgGroupCallback through its onSuccess and onFail methods.
 */
package com.zaltatro.ktv.android.protocol.tang;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 修改群封面
 */
public class TangImgGroupProtocol extends BaseProtocol {

    public TangImgGroupProtocol(Context context) {
        super(context);
    }

    /**
     * An empty subtype of ProtocolListener<GroupStatusResponse>; updateTangImg takes only this
     * type.
     */
    public interface TangImgGroupCallback extends ProtocolListener<GroupStatusResponse> {
    }

    /**
     * Sets the cover image of a group; status 1 is success.
     */
    public void updateTangImg(long tangId, String imgUrl, final TangImgGroupCallback callback) {
        // Both params are added before the request is issued so that they go with it.
        addParam("tangId", tangId);
        addParam("imgUrl", imgUrl);
        ConfigKey configKey = KtvConfigKeys.neighborSetTangImg;
        // The URL is resolved through ConfigKeyHelper.getRequestUrl, not ConfigUrls.getUrl.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<GroupStatusResponse>(GroupStatusResponse.class) {

                    @Override
                    public void onSuccess(GroupStatusResponse result, boolean fromCache) {
                        // A null callback discards the result, and fromCache is dropped.
                        if (callback != null) {
                            // The response is handed over without its status being checked, so the
                            // caller must judge it.
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Fetches information for one theme type from the endpoint under themeUrlInfoV2 and hands the
 * ThemeInfo result to a ThemeInfoCallback, forwarding failures unchanged.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 主题信息协议
 */
public class ThemeInfoProtocol extends BaseProtocol {

    public interface ThemeInfoCallback extends ProtocolCallback<ThemeInfo> {
        // 继承基础回调接口
    }

    public ThemeInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 请求主题信息
     */
    public void requestThemeInfo(int themeType, ThemeInfoCallback callback) {
        // themeType is the only parameter and is sent as given, with no range check.
        addParam("themeType", themeType);

        ConfigKey configKey = KtvConfigKeys.themeUrlInfoV2;
        // request is called without super, so a subclass overriding request would change this
        // call, unlike the super.request calls in the other protocols.
        request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<ThemeInfo>(ThemeInfo.class) {
            @Override
            public void onSuccess(ThemeInfo data, boolean isFromCache) {
                // A null callback makes success and failure no-ops; isFromCache is not passed on.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        }, callback);
    }
}

/*
 * Fetches the red packet configuration. request adds no parameters and sends to the URL derived
 * from opus8UrlRedPacketConfig. It hands the parsed RedPacketConfig to the listener's success
 * method, or the error to its fail method.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.RedPacketConfig;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 红包配置
 */
public class RedPacketConfigProtocol extends BaseProtocol {

    public RedPacketConfigProtocol(Context context) {
        super(context);
    }

    /**
     * Callback is typed on Object while the answer is parsed as RedPacketConfig, so a listener has
     * to cast what success gives it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * The red packet configuration; the RedPacketConfig goes to success.
     */
    public void request(final Callback callback) {
        ConfigKey configKey = KtvConfigKeys.opus8UrlRedPacketConfig;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RedPacketConfig>(RedPacketConfig.class) {

                    @Override
                    public void onSuccess(RedPacketConfig result, boolean fromCache) {
                        // A null callback still lets the request run, and the configuration is
                        // then dropped.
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

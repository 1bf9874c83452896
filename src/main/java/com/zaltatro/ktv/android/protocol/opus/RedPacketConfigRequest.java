/*
 * Fetches the red packet configuration and returns it as RedPacketConfig. requestRedPacketConfig
 * adds no parameters of its own. It resolves the URL from the config key and forwards the parsed
 * reply or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.RedPacketConfig;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 红包相关配置项
 *
 */
public class RedPacketConfigRequest extends BaseProtocol {

    public RedPacketConfigRequest(Context context) {
        super(context);
    }

    /**
     * The method takes no arguments besides the listener and adds no parameters before sending.
     */
    public void requestRedPacketConfig(RedPacketConfigListener listener) {

        ConfigKey url = KtvConfigKeys.opus8UrlRedPacketConfig;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<RedPacketConfig>(
                        RedPacketConfig.class
                ) {
                    @Override
                    public void onSuccess(RedPacketConfig result, boolean fromCache) {
                        // A null listener is allowed; the configuration is then fetched but not
                        // used.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }
        );
    }

    public interface RedPacketConfigListener extends ProtocolCallback<RedPacketConfig> {

    }

}

package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.player.PlayConfigProtocol;

/**
 * 设备播放/录音配置（延迟补偿等），回调为 success/fail 形式。
 */
public class PlayConfigRequest extends PlayConfigProtocol {

    public PlayConfigRequest(Context context) {
        super(context);
    }

    /** Receives the PlayConfig through success, or the failure. */
    public interface PlayConfigCallback extends ProtocolListener<Object> {
    }

    /** The config of the device (brand, model), app version and config type for the player. */
    public void request(String brand, String model, String version, int type, long playerId,
            final PlayConfigCallback callback) {
        requestPlayConfig(brand, model, version, type, playerId, new PlayConfigResponse() {
            @Override
            public void success(Object result) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
                if (callback != null) {
                    callback.fail(errorCode, errorMessage, error);
                }
            }
        });
    }
}

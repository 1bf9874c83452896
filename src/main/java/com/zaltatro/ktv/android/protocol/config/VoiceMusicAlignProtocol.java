package com.zaltatro.ktv.android.protocol.config;

import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayConfigProtocol;

/**
 * 人声与伴奏对齐配置：即设备的播放配置。
 */
public class VoiceMusicAlignProtocol extends PlayConfigProtocol {

    private final KtvBaseFragment fragment;

    /** The fragment may still be null here; its activity is taken when a request is made. */
    public VoiceMusicAlignProtocol(KtvBaseFragment fragment) {
        super(null);
        this.fragment = fragment;
    }

    public interface Callback extends PlayConfigCallback {
    }

    /** The config of the device (brand, model), app version and config type for the player. */
    public void request(String brand, String model, String version, int type, long playerId,
            final Callback callback) {
        if (context == null && fragment != null) {
            context = fragment.getActivity();
            mContext = context;
        }
        loadPlayConfig(brand, model, version, type, playerId, new PlayConfigCallback() {
            @Override
            public void onSuccess(PlayConfig result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }
}

/*
 * Fetches the sound effect list with no request parameters under the LIVE_SOUND_EFFECT_LIST key.
 * The decoded SoundEffectList, or the failure type, message and ProtocolError, is forwarded to an
 * optional Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.SoundEffectList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取音效列表
 */
public class GetSoundEffectListProtocol extends BaseProtocol {

    public GetSoundEffectListProtocol(Context context) {
        super(context);
    }

    public void request(Callback callback) {
        ConfigKey httpKey = KtvConfigKeys.LIVE_SOUND_EFFECT_LIST;
        // The handler is built with SoundEffectList.class so the reply is decoded into that type
        // before onResponse runs.
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<SoundEffectList>(SoundEffectList.class) {

                    @Override
                    public void onResponse(SoundEffectList result, boolean isTimeout) {
                        // With a null callback the result is dropped; isTimeout is not passed on.
                        if (callback != null){
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int type, String retMsg, ProtocolError response) {
                        if (callback != null){
                            callback.onFail(type, retMsg, response);
                        }
                    }

                });
    }

    /**
     * Binds ProtocolCallback to SoundEffectList so callers get the decoded list type in onSuccess.
     */
    public interface Callback extends ProtocolCallback<SoundEffectList> {
    }
}

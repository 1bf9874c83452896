/*
 * Reports to competitionUrlRecordOriginalOpus that a player sang the original of a song, sending
 * playerId, songId, songName, hash and reportParam. No callback is taken, so the caller cannot
 * learn whether the report arrived.
 */
package com.zaltatro.ktv.android.protocol.record;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 原唱作品上报（赛事）
 */
public class FakeSingUploadProtocol extends BaseProtocol {

    public FakeSingUploadProtocol(Context context) {
        super(context);
    }

    /**
     * Records that the player sang the original of a competition song.
     */
    public void upload(long userId, int songId, String songName, String hash, String reportParam) {
        // The long userId goes out under the name playerId.
        addParam("playerId", userId);
        addParam("songId", songId);
        addParam("songName", songName);
        addParam("hash", hash);
        addParam("reportParam", reportParam);
        ConfigKey configKey = KtvConfigKeys.competitionUrlRecordOriginalOpus;
        // The answer is parsed only as Object, since nothing reads it.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // The answer is not used.
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A failed report is dropped.
                    }
                });
    }
}

/*
 * Sends a user's feedback about a song to the server. send sets five parameters: song name, singer
 * name, feedback type, text and user id. It resolves the songUrlAddSongFeedbackLog key through
 * ConfigKeyHelper and hands BaseProtocol a JsonEntityCallback typed to Object, so whatever body
 * comes back reaches the listener untyped.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 演唱反馈
 */
public class SingFeedbackRequest extends BaseProtocol {

    public SingFeedbackRequest(Context context) {
        super(context);
    }

    /**
     * Because the type is Object, a listener gets no particular result type and has to cast
     * anything it reads from the result.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends a feedback entry about a song; a null callback is allowed.
     */
    public void send(String songName, String singerName, String type, String content, long userId, final Callback callback) {
        addParam("songName", songName);
        addParam("singerName", singerName);
        addParam("type", type);
        addParam("content", content);
        // userId is a long while the other four parameters are strings; none of them is checked
        // for null or emptiness here.
        addParam("userId", userId);
        ConfigKey configKey = KtvConfigKeys.songUrlAddSongFeedbackLog;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        if (callback != null) {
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

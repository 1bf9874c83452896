/*
 * Sends one accompaniment feedback report and hands the answer to the caller's listener. request
 * loads the six form values as parameters, picks the songUrlAddSongFeedbackLog key and resolves
 * its URL through ConfigKeyHelper. It then passes both to BaseProtocol with a JSON callback that
 * decodes an AccFeedbackInfo and forwards either outcome to the Callback, if one was given.
 */
package com.zaltatro.ktv.android.protocol.feedback;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.AccFeedbackInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 伴奏反馈
 */
public class AccFeedbackProtocol extends BaseProtocol {

    public AccFeedbackProtocol(Context context) {
        super(context);
    }

    /**
     * Typed to Object, so success receives the AccFeedbackInfo only as an Object and the receiver
     * must cast it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends a feedback about an accompaniment; the AccFeedbackInfo goes to success.
     */
    public void request(long opusId, int type, String content, String contact, String songName, String singerName, final Callback callback) {
        addParam("opusId", opusId);
        addParam("type", type);
        addParam("content", content);
        addParam("contact", contact);
        addParam("songName", songName);
        addParam("singerName", singerName);
        ConfigKey configKey = KtvConfigKeys.songUrlAddSongFeedbackLog;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AccFeedbackInfo>(AccFeedbackInfo.class) {

                    // fromCache is not read, so a cached answer and a network answer reach success
                    // in the same way.
                    @Override
                    public void onSuccess(AccFeedbackInfo result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A null callback still lets the report be sent; its outcome is simply
                        // dropped.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

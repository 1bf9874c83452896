/*
 * Sends a song accompaniment error report to the song service and passes the parsed
 * AccFeedbackInfo reply to an optional listener. submitAccFeedback adds each report field as a
 * request parameter, appends the signed-in player's id, and then issues one request through the
 * inherited BaseProtocol pipeline.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.AccFeedbackInfo;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 伴奏差错反馈
 *
 */
public class AccFeedbackRequest extends BaseProtocol {

    public AccFeedbackRequest(Context context) {
        super(context);
    }

    /**
     * The listener may be null. In that case the report is still sent and the reply is dropped.
     */
    public void submitAccFeedback(long songId, int isHasError, String errorImg, String errorTime, String errorIds, String errorMsg, AccFeedbackListener listener) {
        addParam("songId", songId);
        addParam("errorImg", errorImg);
        addParam("errorTime", errorTime);
        addParam("errorIds", errorIds);
        addParam("errorMsg", errorMsg);
        addParam("isHasError", isHasError);
        // The player id is read from UserManager at call time, not taken from a caller argument.
        // The report is therefore tied to whoever is signed in when it is submitted.
        addParam("playerId", UserManager.getPlayerId());

        ConfigKey url = KtvConfigKeys.songUrlAddSongFeedbackLog;
        // The URL is resolved through ConfigUrls.getSongUrl with the same config key that is
        // passed beside it. Most requests in this package use getUrl or getAltUrl instead.
        super.request(url, ConfigUrls.getSongUrl(url),
                new ResponseHandler<AccFeedbackInfo>(AccFeedbackInfo.class) {
                    @Override
                    public void onSuccess(AccFeedbackInfo result, boolean fromCache) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }, listener);
    }

    public interface AccFeedbackListener extends ProtocolCallback<AccFeedbackInfo> {

    }
}

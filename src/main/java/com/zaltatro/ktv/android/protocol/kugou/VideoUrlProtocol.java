/*
 * Requests a playable video file URL and hands the parsed VideoFileUrl to a VideoUrlListener. The
 * isStanderd flag chooses between the standard and ordinary video file URL config keys. The
 * standard variant also stages videoId and the current player id from UserManager before the
 * shared fileName parameter. BaseProtocol.request then performs the call, and an anonymous
 * ResponseHandler forwards the outcome to a non-null listener.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.VideoFileUrl;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class VideoUrlProtocol extends BaseProtocol {
    public VideoUrlProtocol(Context context) {
        super(context);
        setRequestOption(true);
    }

    /** The video player's name of the listener. */
    public interface Callback extends VideoUrlListener {
    }

    /**
     * Passes every argument straight to fetchVideoUrl.
     */
    public void request(boolean isStanderd, String filename, int songId, VideoUrlListener listener) {
        fetchVideoUrl(isStanderd, filename, songId, listener);
    }

    public void fetchVideoUrl(boolean isStanderd, String filename, int songId, final VideoUrlListener listener) {
        // For example, isStanderd true with songId 42 sends videoId 42, playerId and fileName,
        // while false sends only fileName.
        ConfigKey configKey = (isStanderd ? ConstantKeys.standardVideoFileUrl : ConstantKeys.videoFileUrl);
        if (isStanderd) {
            addParam("videoId", songId);
            addParam("playerId", UserManager.getPlayerId());
        }
        String url = ConfigUrls.getFileUrl(configKey);
        addParam("fileName", filename);
        super.request(configKey, url, new ResponseHandler<VideoFileUrl>(VideoFileUrl.class) {
            @Override
            public void onSuccess(VideoFileUrl result, boolean success) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage, protocolError);
                }
            }
        }, listener);
    }

    /**
     * Marker type binding ProtocolCallback to VideoFileUrl, which Callback extends without adding
     * members.
     */
    public interface VideoUrlListener extends ProtocolCallback<VideoFileUrl> {
    }
}

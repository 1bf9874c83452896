package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 发表作品（或视频）评论，回调为 success/fail 形式。
 */
public class OpusCommentProtocol extends AddOpusCommentProtocol {

    public OpusCommentProtocol(Context context) {
        super(context);
    }

    /** Receives the SAddOpusComment of the new comment through success, or the failure. */
    public interface Callback extends ProtocolListener<Object> {
    }

    /** The statistics tag of the comment request. */
    public void setTag(String tag) {
        setStatKey(tag);
    }

    /**
     * A comment on an opus, or on a video when resourceType is 1, replying to commentId (0 for
     * none).
     */
    public void addComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
            long toPlayerId, int source, int sourceType, int type, int resourceType, final Callback callback) {
        request(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, sourceType, type, resourceType,
                new ProtocolListener<com.zaltatro.dto.sing.opus.SAddOpusComment>() {
                    @Override
                    public void onSuccess(com.zaltatro.dto.sing.opus.SAddOpusComment result) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMessage, error);
                        }
                    }
                });
    }
}

/*
 * Deletes one comment by sending the opus and comment ids, and passes the parsed SDelOpusComment,
 * or the failure, to the caller's onSuccess or onFail. The caller may be null; the request is
 * still sent and its outcome dropped.
 */
package com.zaltatro.ktv.android.protocol.comment;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 删除评论
 */
public class DelOpusCommentProtocol extends BaseProtocol {

    public DelOpusCommentProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SDelOpusComment> {
    }

    /**
     * Deletes a comment of an opus or video; isDel 1 means deleted.
     */
    public void request(long opusId, long commentId, final Callback callback) {
        addParam("opusId", opusId);
        addParam("commentId", commentId);
        ConfigKey configKey = UrlConfigKeys.opusDelComment;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SDelOpusComment>(SDelOpusComment.class) {

                    // result is null when the answer's status is 1 but "data" is absent or JSON
                    // null, so the caller should check it before reading it.
                    @Override
                    public void onSuccess(SDelOpusComment result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    // An answer with any status other than 1 lands here as SERVER_ERROR. Its code
                    // is taken from error_code, errcode, errorCode or err_code, in that order, and
                    // is 0 when none of them is present.
                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

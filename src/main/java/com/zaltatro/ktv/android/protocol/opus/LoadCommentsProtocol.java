/*
 * Works with two comment endpoints of an opus. One request overload fetches a page of comments and
 * the other deletes a single comment. Both add their arguments as parameters on this instance,
 * call request with a key from UrlConfigKeys and the URL derived from it, and forward the typed
 * result or the failure to the listener when one is given. The two public methods share one name
 * and are told apart only by their argument lists, seven arguments against three.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品评论列表
 */
public class LoadCommentsProtocol extends BaseProtocol {

    public LoadCommentsProtocol(Context context) {
        super(context);
    }

    public interface LoadCommentsCallback extends ProtocolListener<SGetOpusCommentList> {
    }

    /**
     * One page of the comments of an opus or video.
     */
    public void request(long opusId, int pageSize, long lastCommentId, long lastTime, int type, int resourceType, final LoadCommentsCallback callback) {
        // The method keeps no paging cursor between calls. The caller supplies lastCommentId and
        // lastTime on every call, and they are sent exactly as given.
        addParam("opusId", opusId);
        addParam("pageSize", pageSize);
        addParam("lastCommentId", lastCommentId);
        addParam("lastTime", lastTime);
        addParam("type", type);
        addParam("resourceType", resourceType);
        ConfigKey configKey = UrlConfigKeys.opusCommentListV02Json;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetOpusCommentList>(SGetOpusCommentList.class) {

                    // JsonEntityCallback parses the answer into SGetOpusCommentList from the class
                    // token above. The fromCache flag is dropped, so the listener cannot tell a
                    // cached page from a fresh one.
                    @Override
                    public void onSuccess(SGetOpusCommentList result, boolean fromCache) {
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

    /**
     * Deletes a comment.
     */
    public void request(long opusId, long commentId, final com.zaltatro.ktv.android.protocol.video.DeleteCommentProtocol.DeleteCommentCallback callback) {
        // Deletion goes through this comment protocol but answers through DeleteCommentCallback
        // from the video package, which receives the parsed SDelOpusComment.
        addParam("opusId", opusId);
        addParam("commentId", commentId);
        ConfigKey configKey = UrlConfigKeys.opusDelComment;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SDelOpusComment>(SDelOpusComment.class) {

                    @Override
                    public void onSuccess(SDelOpusComment result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    // With a null callback the deletion is still sent, and any failure goes
                    // unreported.
                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

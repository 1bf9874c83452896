/*
 * Deletes a video comment by posting videoId and commentId to the UrlConfigKeys.opusDelComment
 * endpoint and parsing the answer into an SDelOpusComment. request adds both ids and calls
 * requestEntity. requestEntity passes the parsed result or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Deletes a comment of a video.
 */
public class DeleteCommentProtocol extends BaseProtocol {

	/**
	 * An empty subtype of ProtocolListener<SDelOpusComment>, so it can be passed to request.
	 */
	public interface DeleteCommentCallback extends ProtocolListener<SDelOpusComment> {
	}

	public DeleteCommentProtocol(Context context) {
		super(context);
	}

	public void request(long videoId, long commentId, ProtocolListener<SDelOpusComment> callback) {
		// Both ids are added before requestEntity sends the request.
		addParam("videoId", videoId);
		addParam("commentId", commentId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<SDelOpusComment> callback) {
		ConfigKey configKey = UrlConfigKeys.opusDelComment;
		// The URL is looked up from opusDelComment on each call, and fromCache is dropped.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<SDelOpusComment>(SDelOpusComment.class) {
			@Override
			public void onSuccess(SDelOpusComment result, boolean fromCache) {
				// A null listener is allowed, and the answer is then ignored.
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}

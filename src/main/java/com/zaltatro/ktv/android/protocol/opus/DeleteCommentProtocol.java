/*
 * Deletes one comment from an opus: deleteComment sends opusId and commentId to the opusDelComment
 * key and parses the reply into SDelOpusComment.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class DeleteCommentProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SDelOpusComment> {
	}

	public DeleteCommentProtocol(Context context) {
		super(context);
	}

	/**
	 * No player id is added here, unlike the comment status update. A null callback means the
	 * result and the failure are both dropped, and changeState is not passed on.
	 */
	public void deleteComment(long opusId, long commentId, final Callback callback) {
		addParam("opusId", opusId);
		addParam("commentId", commentId);

		ConfigKey configKey = UrlConfigKeys.opusDelComment;
		String url = ConfigKeyHelper.resolve(configKey);
		// Failures are forwarded with the code, message and ProtocolError exactly as the JSON
		// callback reports them.
		request(configKey, url, new JsonEntityCallback<SDelOpusComment>(SDelOpusComment.class) {
			@Override
			public void onSuccess(SDelOpusComment result, boolean changeState) {

				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}
	
}

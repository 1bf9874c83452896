/*
 * Reports a status change on one comment. updateCommentStatus sends the opus, the comment, the
 * comment text, the player, the clicking player and the status to the commentStatus key and
 * expects a Boolean back.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CommentStatusProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<Boolean> {
	}

	public CommentStatusProtocol(Context context) {
		super(context);
	}

	/**
	 * Every argument is sent as given, with no check. A null callback drops the Boolean and any
	 * failure, and the changeState flag is never forwarded.
	 */
	public void updateCommentStatus(long opusId, long commentId, String commentContent,
			int playerId, int clickPlayerId, int status, final Callback callback) {
		addParam("opusId", opusId);
		addParam("commentId", commentId);
		addParam("playerId", playerId);
		addParam("commentContent", commentContent);
		addParam("clickPlayerId", clickPlayerId);
		addParam("status", status);

		ConfigKey configKey = AuditionConfigKeys.commentStatus;
		String url = ConfigKeyHelper.resolve(configKey);
		// The reply is parsed into Boolean.class, so callers receive the boxed type.
		request(configKey, url, new JsonEntityCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean result, boolean changeState) {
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

/*
 * Loads a page of comments on an opus from the commentPage key. request is a plain alias of
 * loadCommentPage, which adds the opus, the page size, the last comment id and time, the type and
 * the signed-in player's id, then sends. A success marks the OPUS_COMMENT_LIST APM entry as
 * succeeded before forwarding, and getApmDataType ties the protocol to that same entry.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CommentPageProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SGetOpusCommentList> {
	}

	public CommentPageProtocol(Context context) {
		super(context);
	}

	public void request(long opusId, int pageSize, long lastCommentId, long lastTime, int type, Callback callback) {
		loadCommentPage(opusId, pageSize, lastCommentId, lastTime, type, callback);
	}

	public void loadCommentPage(long opusId, int pageSize, long lastCommentId, long lastTime, int type, final Callback callback) {
		addParam("opusId", opusId);
		addParam("pageSize", pageSize);
		addParam("lastCommentId", lastCommentId);
		addParam("lastTime", lastTime);
		addParam("type", type);
		// The player id is read from AccountManager at call time instead of being passed in by the
		// caller.
		addParam("playerId", AccountManager.getPlayerId());

		ConfigKey configKey = AuditionConfigKeys.commentPage;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<SGetOpusCommentList>(SGetOpusCommentList.class) {
			@Override
			public void onSuccess(SGetOpusCommentList result, boolean changeState) {
				// Runs for every success, including a null result. OpusCommentListProtocol
				// differs: it skips both the APM calls and the callback when the result is null.
				ApmReporter2.getInstance().markResult(ApmDataEnum.OPUS_COMMENT_LIST, true);
				ApmReporter2.getInstance().setValue(ApmDataEnum.OPUS_COMMENT_LIST, -2L);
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
	
	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.OPUS_COMMENT_LIST;
	}
}

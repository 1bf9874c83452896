package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Adds a comment, or a reply to a comment (commentId not 0), to an opus or a video. The answer
 * carries the new comment's id.
 */
public class AddOpusCommentProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SAddOpusComment> {
	}

	/** Statistics key of the comment, set by the screen that sends it. */
	private String statKey;

	public AddOpusCommentProtocol(Context context) {
		super(context);
	}

	/** For a screen: the protocol works in the fragment's activity. */
	public AddOpusCommentProtocol(Fragment fragment) {
		super(fragment == null ? null : fragment.getActivity());
	}

	public void setStatKey(String statKey) {
		this.statKey = statKey;
	}

	public String getStatKey() {
		return statKey;
	}

	/**
	 * @param playerId     owner of the opus
	 * @param commentId    the comment replied to, 0 for a new comment
	 * @param fromPlayerId the commenting user
	 * @param toPlayerId   the player replied to
	 */
	public void addComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type, ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type);
		send(callback);
	}

	/**
	 * A reply from the message centre: also names the kind of message replied to and whether it
	 * came from an official account (1).
	 */
	public void addComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type, int messageType, int isOfficial,
			ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type);
		addParam("msgType", messageType);
		addParam("isOfficial", isOfficial);
		send(callback);
	}

	/** A comment on a video (resourceType) of the given source type. */
	public void request(long playerId, long videoId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int sourceType, int type, int resourceType,
			ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, videoId, content, commentId, fromPlayerId, toPlayerId, source, type);
		addParam("sourceType", sourceType);
		addParam("resourceType", resourceType);
		send(callback);
	}

	private void putCommentParams(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		addParam("content", content);
		addParam("commentId", commentId);
		addParam("fromPlayerId", fromPlayerId);
		addParam("toPlayerId", toPlayerId);
		addParam("source", source);
		addParam("type", type);
	}

	private void send(final ProtocolListener<SAddOpusComment> callback) {
		ConfigKey configKey = UrlConfigKeys.opusAddCommentV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<SAddOpusComment>(SAddOpusComment.class) {
			@Override
			public void onSuccess(SAddOpusComment result, boolean fromCache) {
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

package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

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
public class AddCommentProtocol extends BaseProtocol {

	public interface CommentRequestCallback extends ProtocolListener<SAddOpusComment> {
	}

	public interface AddCommentCallback extends ProtocolListener<SAddOpusComment> {
	}

	/** Statistics key of the comment, set by the screen that sends it. */
	private String statisticsKey;

	public AddCommentProtocol(Context context) {
		super(context);
	}

	public void setSource(String key) {
		this.statisticsKey = key;
	}

	public void setStatisticsKey(String key) {
		this.statisticsKey = key;
	}

	public void setStatisticsTag(String key) {
		this.statisticsKey = key;
	}

	public void setStatisticTag(String key) {
		this.statisticsKey = key;
	}

	public void setReportTag(String key) {
		this.statisticsKey = key;
	}

	public String getStatisticsKey() {
		return statisticsKey;
	}

	/**
	 * @param playerId     owner of the opus
	 * @param commentId    the comment replied to, 0 for a new comment
	 * @param fromPlayerId the commenting user
	 * @param toPlayerId   the player replied to
	 */
	public void request(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type, ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type);
		send(callback);
	}

	public void addComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type, ProtocolListener<SAddOpusComment> callback) {
		request(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type, callback);
	}

	public void sendComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int type, ProtocolListener<SAddOpusComment> callback) {
		request(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type, callback);
	}

	/** A comment placed at a play position (airTime, milliseconds) of the opus. */
	public void addComment(long playerId, long opusId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, int airTime, int type, ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, opusId, content, commentId, fromPlayerId, toPlayerId, source, type);
		addParam("airTime", airTime);
		send(callback);
	}

	/** A comment on a video (resourceType) of a music zone. */
	public void request(long playerId, long videoId, String content, long commentId, long fromPlayerId,
			long toPlayerId, int source, long sourceType, int type, int resourceType, String zoneId,
			ProtocolListener<SAddOpusComment> callback) {
		putCommentParams(playerId, videoId, content, commentId, fromPlayerId, toPlayerId, source, type);
		addParam("sourceType", sourceType);
		addParam("resourceType", resourceType);
		if (zoneId != null) {
			addParam("zoneId", zoneId);
		}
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

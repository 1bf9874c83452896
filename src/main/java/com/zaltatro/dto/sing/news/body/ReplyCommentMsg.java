/*
 * Read-only reply body: comment id, the original content and the reply text, the opus id, name and
 * singer, and a PlayerBase. It does not extend BaseBody, so its PlayerBase is its own field rather
 * than an inherited one, and nothing here sets any field.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ReplyCommentMsg {
	private int commentId;
	private String content;
	private int opusId;
	private String opusName;
	private String opusSinger;
	private PlayerBase playerBase;
	private String replycontent;

	public int getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public int getOpusId() {
		return opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public String getOpusSinger() {
		return opusSinger;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public String getReplycontent() {
		return replycontent;
	}
}

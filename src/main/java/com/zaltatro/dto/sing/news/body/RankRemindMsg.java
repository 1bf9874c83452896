/*
 * Read-only remind body with target player id, city code, type, content text, and the opus id,
 * name and singer; unlike ReplyCommentMsg, its opus id is a long.
 */
package com.zaltatro.dto.sing.news.body;

public class RankRemindMsg {
	private int cityCode;
	private String content;
	private long opusId;
	private String opusName;
	private String opusSinger;
	private int toPlayerId;
	private int type;

	public int getCityCode() {
		return cityCode;
	}

	public String getContent() {
		return content;
	}

	public long getOpusId() {
		return opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public String getOpusSinger() {
		return opusSinger;
	}

	public int getToPlayerId() {
		return toPlayerId;
	}

	public int getType() {
		return type;
	}
}

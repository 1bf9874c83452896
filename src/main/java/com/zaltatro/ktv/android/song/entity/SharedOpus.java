package com.zaltatro.ktv.android.song.entity;

/**
 * An opus shared into a chat: its id and name, and the sharer's name and avatar.
 */
public class SharedOpus {
	private final long opusId;
	private final String opusName;
	private final String nickName;
	private final String avatar;

	public SharedOpus(long opusId, String opusName, String nickName, String avatar) {
		this.opusId = opusId;
		this.opusName = opusName;
		this.nickName = nickName;
		this.avatar = avatar;
	}

	public long getOpusId() {
		return opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}
}

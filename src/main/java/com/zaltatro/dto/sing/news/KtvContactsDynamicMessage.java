/*
 * Message-center entry that adds contact name, nickname, avatar, follow status, a message type,
 * opus id, hash and name, a time and a user id to MessageBase, whose public fields and getMessage
 * it inherits. Every added field has a setter and all but opusHash have a getter, so opusHash can
 * be written but not read back through this class.
 */
package com.zaltatro.dto.sing.news;

public class KtvContactsDynamicMessage extends MessageBase {
	private String contactName;
	private int followStatus;
	private String kgAvatar;
	private int ktvMsgtype;
	private String nickName;
	private String opusHash;
	private long opusId;
	private String opusName;
	/**
	 * showHasFollowed is a boolean kept apart from followStatus, so setting one does not update
	 * the other.
	 */
	private boolean showHasFollowed;
	private long time;
	private int userId;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public String getKgAvatar() {
		return kgAvatar;
	}

	public void setKgAvatar(String kgAvatar) {
		this.kgAvatar = kgAvatar;
	}

	public int getKtvMsgtype() {
		return ktvMsgtype;
	}

	public void setKtvMsgtype(int ktvMsgtype) {
		this.ktvMsgtype = ktvMsgtype;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public boolean isShowHasFollowed() {
		return showHasFollowed;
	}

	public void setShowHasFollowed(boolean showHasFollowed) {
		this.showHasFollowed = showHasFollowed;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

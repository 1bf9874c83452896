/*
 * Holds one opus record as plain fields, with an author PlayerBase, and maps a subset of it onto
 * KtvOpus. The id, name and hash KtvOpus getters return fields directly and may yield null
 * strings. The three author getters read through playerBase and fall back to 0 or an empty string
 * when it is null, so a missing author causes no null dereference here.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.KtvOpus;

/**
 * Fields are exposed both through plain accessors and through the getKtv* methods of KtvOpus.
 */
public class ChorusSong implements KtvOpus {
	private long opusId;
	private String songHash;
	private String opusName;
	private String opusHash;
	private long createTime;
	private int opusType;
	private int songId;
	private int commentNum;
    private int praiseNum;
    private int forwardNum;
    private int listenNum;
    private int chorusNum;
    private int giftNum;
    private String vocalOpusHash;
    private int vocalOpusSize;
    private String pitch;
    /**
     * Kept as a String here, whereas CoverOpus holds score as an int, so moving a score between
     * the two needs parsing or formatting.
     */
    private String score;
    /**
     * The only source for the three author getters below; when it is null they return 0 or an
     * empty string instead of author values.
     */
    private PlayerBase playerBase;

	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public String getSongHash() {
		return songHash;
	}
	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getOpusHash() {
		return opusHash;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getOpusType() {
		return opusType;
	}
	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}
	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getForwardNum() {
		return forwardNum;
	}
	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}
	public int getListenNum() {
		return listenNum;
	}
	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}
	public int getChorusNum() {
		return chorusNum;
	}
	public void setChorusNum(int chorusNum) {
		this.chorusNum = chorusNum;
	}
	public int getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	public String getVocalOpusHash() {
		return vocalOpusHash;
	}
	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}
	public int getVocalOpusSize() {
		return vocalOpusSize;
	}
	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}
	public String getPitch() {
		return pitch;
	}
	public void setPitch(String pitch) {
		this.pitch = pitch;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	/**
	 * Returns the same opusId as getOpusId, so both views give the same identity.
	 */
	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * With playerBase null, the author id reads 0, and the name and head URL read empty strings.
	 */
	public int getKtvOpusAuthorId() {
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return opusName;
	}

	public String getKtvOpusAuthorName() {
		return playerBase != null ? playerBase.getNickname() : "";
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	/**
	 * Returns an empty string for a missing author, whereas CoverOpus returns null in the same
	 * case.
	 */
	public String getKtvOpusAuthorHeadUrl() {
		return playerBase != null ? playerBase.getHeadImg() : "";
	}
}

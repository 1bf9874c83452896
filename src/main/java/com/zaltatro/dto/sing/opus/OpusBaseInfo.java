/*
 * Holds one opus's base record (ids, content hashes, status codes, the uploading player, chorus
 * and invite participants, ranking and score strings) as a mutable bean that also answers the
 * Song2 accessors. Parcelling moves every field except the talk pair through writeToParcel and the
 * Parcel constructor, reached via CREATOR, in one fixed order. Equality and hashing depend on
 * opusId alone, so two instances with the same id match whatever else they hold. The Song2 id
 * prefers the parent opus for type 2 works, and getPlayer fills in a placeholder player on first
 * read.
 */
package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 作品信息的基础JavaBean
 */

public class OpusBaseInfo implements Parcelable, Song2 {

	/** 0:系统原因删除  1:播放源出错，前端自己定义的  4:进行中 5:审核中  6:审核未通过 **/
	private int activityStatus;
	/**
	 * The only field equals and hashCode look at, and the Song2 id unless getKtvOpusId picks
	 * opusParentId instead.
	 */
	private long opusId;
	/**
	 * String fields start as empty strings, so a bean from the no-arg constructor returns ""
	 * rather than null, but the setters and the Parcel constructor can still store null.
	 */
	private String songHash = "";
	private String opusName = "";
	private String opusHash = "";
	private long createTime;
	/** 0 待审,1审核后未隐藏,2手动隐藏,3系统隐藏(暂时没用),4手动删除,5系统删除(暂时没用) **/
	private int status;
	private String descr = "";
	/**
	 * Can be null after setPlayer(null) or after unparcelling a null player; getPlayer then builds
	 * a placeholder, while the getKtvOpusAuthor methods read the field directly.
	 */
	private PlayerBase player;
	/**
	 * Takes the place of opusId in getKtvOpusId only when it is above 0 and type is 2.
	 */
	private long opusParentId;
	/** 作品类型  1原创 2翻唱 **/
	private int type = 1;
	/** 作品上传方式  0客户端上传  1web站内合唱上传  2web站外合唱上传**/
	private int opusType = 0;

	/** 合唱作品的人声 **/
	private String vocalOpusHash;
	private long vocalOpusSize;
	private int songId;
	/**
	 * chorusPlayer, inviterPlayer and inviteGift have no lazy default, unlike player, and stay
	 * null until set or unparcelled with a value.
	 */
	private PlayerBase chorusPlayer;
	
	private PlayerBase inviterPlayer;
	private InviteGift inviteGift;
	
	private int rtype;
	private String rankContent;
	private long rankTime;
	private String pitch;
	private String score;
	private int isSnippet;
	
	/**
	 * 当前作品允许合唱的人:0-所有人 ; 1-被艾特用户
	 */
	private int allowChorusType;
	
	/** 音效ID**/
	private String soundEffects;
	
	public int getAllowChorusType() {
		return allowChorusType;
	}

	public void setAllowChorusType(int allowChorusType) {
		this.allowChorusType = allowChorusType;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The topic (talk) the opus was posted to: its id (0 for none) and title. Not parcelled. */
	private int talkId;
	private String talkTitle;

	public int getTalkId() {
		return talkId;
	}

	public String getTalkTitle() {
		return talkTitle;
	}

	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}

	public void setTalkTitle(String talkTitle) {
		this.talkTitle = talkTitle;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	/**
	 * Never returns null: with no player held it creates one with empty nickname, head image and
	 * auth text and keeps it in the field, so later getKtvOpusAuthor calls and writeToParcel see
	 * that placeholder instead of null.
	 */
	public PlayerBase getPlayer() {
		if(player == null){
			player = new PlayerBase();
			player.setNickname("");
			player.setHeadImg("");
			player.setAuthExplain("");
		}
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public long getVocalOpusSize() {
		return vocalOpusSize;
	}

	public void setVocalOpusSize(long vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public InviteGift getInviteGift() {
		return inviteGift;
	}

	public void setInviteGift(InviteGift inviteGift) {
		this.inviteGift = inviteGift;
	}

	public int getRtype() {
		return rtype;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	public String getRankContent() {
		return rankContent;
	}

	public void setRankContent(String rankContent) {
		this.rankContent = rankContent;
	}

	public long getRankTime() {
		return rankTime;
	}

	public void setRankTime(long rankTime) {
		this.rankTime = rankTime;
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

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public String getSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(String soundEffects) {
		this.soundEffects = soundEffects;
	}

	/**
	 * Keeps the field defaults: strings empty, type 1, opusType 0, ids 0, and player plus the
	 * other object fields null.
	 */
	public OpusBaseInfo() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing the order in only one
	 * of the two shifts every later read onto the wrong value. talkId and talkTitle are not read,
	 * so a copy comes back with 0 and null there.
	 */
	protected OpusBaseInfo(Parcel in) {
		this.activityStatus = in.readInt();
		this.opusId = in.readLong();
		this.songHash = in.readString();
		this.opusName = in.readString();
		this.opusHash = in.readString();
		this.createTime = in.readLong();
		this.status = in.readInt();
		this.descr = in.readString();
		// The class loader lets the nested PlayerBase be found and rebuilt; a null written by
		// writeToParcel comes back as null.
		this.player = in.readParcelable(PlayerBase.class.getClassLoader());
		this.opusParentId = in.readLong();
		this.type = in.readInt();
		this.opusType = in.readInt();
		this.vocalOpusHash = in.readString();
		this.vocalOpusSize = in.readLong();
		this.songId = in.readInt();
		this.chorusPlayer = in.readParcelable(PlayerBase.class.getClassLoader());
		this.inviterPlayer = in.readParcelable(PlayerBase.class.getClassLoader());
		this.inviteGift = in.readParcelable(InviteGift.class.getClassLoader());
		this.rtype = in.readInt();
		this.rankContent = in.readString();
		this.rankTime = in.readLong();
		this.pitch = in.readString();
		this.score = in.readString();
		this.isSnippet = in.readInt();
		this.soundEffects = in.readString();
		this.allowChorusType = in.readInt();
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same sequence the Parcel constructor reads, passing flags on to the nested
	 * parcelables; a new field must go at the matching position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.activityStatus);
		dest.writeLong(this.opusId);
		dest.writeString(this.songHash);
		dest.writeString(this.opusName);
		dest.writeString(this.opusHash);
		dest.writeLong(this.createTime);
		dest.writeInt(this.status);
		dest.writeString(this.descr);
		dest.writeParcelable(this.player, flags);
		dest.writeLong(this.opusParentId);
		dest.writeInt(this.type);
		dest.writeInt(this.opusType);
		dest.writeString(this.vocalOpusHash);
		dest.writeLong(this.vocalOpusSize);
		dest.writeInt(this.songId);
		dest.writeParcelable(this.chorusPlayer, flags);
		dest.writeParcelable(this.inviterPlayer, flags);
		dest.writeParcelable(this.inviteGift, flags);
		dest.writeInt(this.rtype);
		dest.writeString(this.rankContent);
		dest.writeLong(this.rankTime);
		dest.writeString(this.pitch);
		dest.writeString(this.score);
		dest.writeInt(this.isSnippet);
		dest.writeString(this.soundEffects);
		dest.writeInt(this.allowChorusType);
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances: createFromParcel hands the parcel
	 * to the protected constructor, newArray builds typed arrays.
	 */
	public static final Creator<OpusBaseInfo> CREATOR = new Creator<OpusBaseInfo>() {
		@Override
		public OpusBaseInfo createFromParcel(Parcel source) {
			return new OpusBaseInfo(source);
		}

		@Override
		public OpusBaseInfo[] newArray(int size) {
			return new OpusBaseInfo[size];
		}
	};

	/**
	 * Equal when the opusId values match, even if names, hashes or players differ; any other
	 * argument, null included, falls back to Object.equals and is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof OpusBaseInfo){
			return ((OpusBaseInfo)o).opusId == opusId;
		}else{
			return super.equals(o);
		}
	}

	/**
	 * Folds the 64-bit id into 32 bits by XORing its high half onto its low half: opusId 5 gives
	 * 5, and opusId 4294967296 (1 shifted left 32) gives 1.
	 */
	@Override
	public int hashCode() {
		// consistent with equals, which compares opusId
		return (int) (opusId ^ (opusId >>> 32));
	}

	/**
	 * Example: opusId 90, opusParentId 77 and type 2 give 77; the same with type 1, or with
	 * opusParentId 0, give 90.
	 */
	@Override
	public long getKtvOpusId() {
		return (opusParentId > 0 && type == 2) ? opusParentId : opusId;
	}

	/**
	 * Reads the player field directly, not through getPlayer, so it creates no placeholder and
	 * returns 0 when no player is held.
	 */
	public int getKtvOpusAuthorId() {
		return player != null ? player.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return opusName;
	}

	/**
	 * Returns "" without a player, otherwise the stored nickname as is; getKtvOpusAuthorHeadUrl
	 * below follows the same rule for the head image.
	 */
	public String getKtvOpusAuthorName() {
		return player != null ? player.getNickname(): "";
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	public String getKtvOpusAuthorHeadUrl() {
		return player != null ? player.getHeadImg(): "";
	}
}

/*
 * Carries one match's state between Android components: song and cover details, counters, vote
 * figures, a result entity and two song lists. The Parcel constructor and writeToParcel mirror
 * each other field for field. A MatchInfo written with writeToParcel and read back through CREATOR
 * therefore restores every field. The no-argument constructor leaves most fields at Java defaults
 * for the setters to fill. Apart from those two methods the class is getters and setters that do
 * not check any values.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MatchInfo implements Parcelable {
	private int opusNum;// 作品数量
	private String remainDay;// 剩余天数
	private int isRunning;// 是否进行中
	private String waitTime;// 等待开战时间
	private int isOutOfDate;// 是否过期
	private String songName;// 比赛歌曲名
	private String songHash;// 比赛歌曲hash
	private int songId;// 比赛歌曲id
	private int songsingNum;// 参赛唱歌者数量
	private int StarNum;// Star人数
	private String headimg;// 比赛配置头图
	private String albumURL;// 专辑图片链接
	/**
	 * Stored as given; nothing here checks joinNum against allowNum.
	 */
	private int allowNum;
	private int joinNum;
	private int playerId;// 玩家id
	private CompetitionResultEntity competitionResult;
	private List<MatchSongItem> songList;
	/** The songs of the full song menu (beyond the ones shown on the match page). */
	private List<MatchSongItem> expandSongList;
	/**
	 * Carried through the Parcel as a 64-bit long with writeLong and readLong, unlike the int
	 * counters around it.
	 */
	private long deadline;
	private int myVoteNum;
	private int totalVoteNum;
	private int immunity;
	private int myVoteRate;
	private int gainImmunity;
	private String gainImmunityDescr;
	private int compRemindStatus;
	/**
	 * Both start at 1 only for objects made with the no-argument constructor. The Parcel
	 * constructor overwrites them with the stored values, so a parcelled copy keeps whatever was
	 * set, including 0.
	 */
	private int voteStarted = 1;
	private int canvassSwitch = 1;
	public MatchInfo() {}
	
	/**
	 * Must read fields in exactly the order writeToParcel writes them, because Parcel data carries
	 * no field names. Inserting or moving a field on only one side shifts every later read onto
	 * the wrong value or type.
	 */
	protected MatchInfo(Parcel in) {
		opusNum = in.readInt();
		remainDay = in.readString();
		isRunning = in.readInt();
		waitTime = in.readString();
		isOutOfDate = in.readInt();
		songName = in.readString();
		songHash = in.readString();
		songId = in.readInt();
		songsingNum = in.readInt();
		StarNum = in.readInt();
		headimg = in.readString();
		albumURL = in.readString();
		allowNum = in.readInt();
		joinNum = in.readInt();
		playerId = in.readInt();
		// readParcelable looks up the class name that writeParcelable stored, using
		// CompetitionResultEntity's class loader so that class can be resolved. A null result
		// written out comes back as null.
		competitionResult = in.readParcelable(CompetitionResultEntity.class
				.getClassLoader());
		// createTypedArrayList rebuilds each item through MatchSongItem.CREATOR and yields null
		// when writeTypedList was given a null list. Both lists therefore keep their
		// null-versus-empty state across the round trip. Lists read back are ArrayLists whatever
		// List type was set before writing.
		songList = in.createTypedArrayList(MatchSongItem.CREATOR);
		// The class has no setter for expandSongList, so apart from its default this read is the
		// field's only assignment here.
		expandSongList = in.createTypedArrayList(MatchSongItem.CREATOR);
		deadline = in.readLong();
		myVoteNum = in.readInt();
		totalVoteNum = in.readInt();
		immunity = in.readInt();
		myVoteRate = in.readInt();
		gainImmunity = in.readInt();
		gainImmunityDescr = in.readString();
		compRemindStatus = in.readInt();
		voteStarted = in.readInt();
		canvassSwitch = in.readInt();
	}

	/**
	 * Parcelable requires this object for Android to rebuild instances; createFromParcel only
	 * delegates to the protected constructor.
	 */
	public static final Creator<MatchInfo> CREATOR = new Creator<MatchInfo>() {
		@Override
		public MatchInfo createFromParcel(Parcel in) {
			return new MatchInfo(in);
		}

		@Override
		public MatchInfo[] newArray(int size) {
			return new MatchInfo[size];
		}
	};

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	public void setRemainDay(String remainDay) {
		this.remainDay = remainDay;
	}

	public void setIsRunning(int isRunning) {
		this.isRunning = isRunning;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public void setIsOutOfDate(int isOutOfDate) {
		this.isOutOfDate = isOutOfDate;
	}

	public void setCompetitionResult(CompetitionResultEntity competitionResult) {
		this.competitionResult = competitionResult;
	}
	
	public int getOpusNum() {
		return opusNum;
	}

	public String getRemainDay() {
		return remainDay;
	}

	public int getIsRunning() {
		return isRunning;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public int getIsOutOfDate() {
		return isOutOfDate;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getSongsingNum() {
		return songsingNum;
	}

	public void setSongsingNum(int songsingNum) {
		this.songsingNum = songsingNum;
	}

	public int getStarNum() {
		return StarNum;
	}

	/**
	 * Assigns the capitalized field StarNum; the parameter name differs only in case, so no this
	 * qualifier is needed.
	 */
	public void setStarNum(int starNum) {
		StarNum = starNum;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public int getAllowNum() {
		return allowNum;
	}

	public void setAllowNum(int allowNum) {
		this.allowNum = allowNum;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public CompetitionResultEntity getCompetitionResult() {
		return competitionResult;
	}

	public List<MatchSongItem> getExpandSongList() {
		return expandSongList;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object and in
	 * any later parcel write.
	 */
	public List<MatchSongItem> getSongList() {
		return songList;
	}

	public void setSongList(List<MatchSongItem> songList) {
		this.songList = songList;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public int getMyVoteNum() {
		return myVoteNum;
	}

	public void setMyVoteNum(int myVoteNum) {
		this.myVoteNum = myVoteNum;
	}

	public int getTotalVoteNum() {
		return totalVoteNum;
	}

	public void setTotalVoteNum(int totalVoteNum) {
		this.totalVoteNum = totalVoteNum;
	}

	public int getImmunity() {
		return immunity;
	}

	public void setImmunity(int immunity) {
		this.immunity = immunity;
	}

	public int getMyVoteRate() {
		return myVoteRate;
	}

	public void setMyVoteRate(int myVoteRate) {
		this.myVoteRate = myVoteRate;
	}

	public int getGainImmunity() {
		return gainImmunity;
	}

	public void setGainImmunity(int gainImmunity) {
		this.gainImmunity = gainImmunity;
	}

	public String getGainImmunityDescr() {
		return gainImmunityDescr;
	}

	public void setGainImmunityDescr(String gainImmunityDescr) {
		this.gainImmunityDescr = gainImmunityDescr;
	}

	public int getCompRemindStatus() {
		return compRemindStatus;
	}

	public void setCompRemindStatus(int compRemindStatus) {
		this.compRemindStatus = compRemindStatus;
	}

	public int getVoteStarted() {
		return voteStarted;
	}

	public void setVoteStarted(int voteStarted) {
		this.voteStarted = voteStarted;
	}

	public int getCanvassSwitch() {
		return canvassSwitch;
	}

	public void setCanvassSwitch(int canvassSwitch) {
		this.canvassSwitch = canvassSwitch;
	}

	@Override
	public int describeContents() {
		// 0 declares that the written contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(opusNum);
		dest.writeString(remainDay);
		dest.writeInt(isRunning);
		dest.writeString(waitTime);
		dest.writeInt(isOutOfDate);
		dest.writeString(songName);
		dest.writeString(songHash);
		dest.writeInt(songId);
		dest.writeInt(songsingNum);
		dest.writeInt(StarNum);
		dest.writeString(headimg);
		dest.writeString(albumURL);
		dest.writeInt(allowNum);
		dest.writeInt(joinNum);
		dest.writeInt(playerId);
		dest.writeParcelable(competitionResult, flags);
		dest.writeTypedList(songList);
		dest.writeTypedList(expandSongList);
		dest.writeLong(deadline);
		dest.writeInt(myVoteNum);
		dest.writeInt(totalVoteNum);
		dest.writeInt(immunity);
		dest.writeInt(myVoteRate);
		dest.writeInt(gainImmunity);
		dest.writeString(gainImmunityDescr);
		dest.writeInt(compRemindStatus);
		dest.writeInt(voteStarted);
		dest.writeInt(canvassSwitch);
	}
}

/*
 * Describes one feed video: its song, player, counters, lyric start and end, status codes and
 * media addresses. The object can be flattened into an Android Parcel and rebuilt from one.
 * Setters cover the comment, gift-person and praise counts, hasPraise, isListenIn, privateShow,
 * status, singerName and url, so those values can change after the object is built.
 */
package com.zaltatro.dto.sing.event;

import android.os.Parcel;
import android.os.Parcelable;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A short video of the feed, with its counters and lyric range.
 */
public class VideoInfo implements Parcelable {
	/**
	 * videoLocType is the only public field and has no accessor; in the parcel it is read and
	 * written last, after white.
	 */
	public int videoLocType;
	private int changeRate;
	private long commentNum;
	private String coverImgUrl;
	private long giftPersonNum;
	private boolean hasPraise;
	private int isListenIn;
	private long listenNum;
	private long lrcEnd;
	private long lrcStart;
	private PlayerBase player;
	private int praiseNum;
	private int privateShow;
	private int rate;
	private String singerName;
	private String songHash;
	private int songId;
	private String songName;
	private int status;
	private int talkId;
	private String talkTitle;
	private String url;
	private String videoDesc;
	private String videoFrame;
	private String videoHash;
	private int videoId;
	private int white;

	public VideoInfo() {
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them. Inserting or moving a field on
	 * only one side shifts every later value, so a long could be read where an int was written.
	 */
	protected VideoInfo(Parcel in) {
		changeRate = in.readInt();
		commentNum = in.readLong();
		coverImgUrl = in.readString();
		giftPersonNum = in.readLong();
		// hasPraise travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		hasPraise = in.readByte() != 0;
		isListenIn = in.readInt();
		listenNum = in.readLong();
		lrcEnd = in.readLong();
		lrcStart = in.readLong();
		// The nested player is rebuilt with PlayerBase's class loader so its Parcelable creator
		// can be found; a null player reads back as null.
		player = in.readParcelable(PlayerBase.class.getClassLoader());
		praiseNum = in.readInt();
		privateShow = in.readInt();
		rate = in.readInt();
		singerName = in.readString();
		songHash = in.readString();
		songId = in.readInt();
		songName = in.readString();
		status = in.readInt();
		talkId = in.readInt();
		talkTitle = in.readString();
		url = in.readString();
		videoDesc = in.readString();
		videoFrame = in.readString();
		videoHash = in.readString();
		videoId = in.readInt();
		white = in.readInt();
		videoLocType = in.readInt();
	}

	public int getChangeRate() {
		return changeRate;
	}

	public long getCommentNum() {
		return commentNum;
	}

	/**
	 * Fields with setters can be changed in place after construction, and writeToParcel sends
	 * whatever values they hold at that moment.
	 */
	public void setCommentNum(long commentNum) {
		this.commentNum = commentNum;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public long getGiftPersonNum() {
		return giftPersonNum;
	}

	public void setGiftPersonNum(long giftPersonNum) {
		this.giftPersonNum = giftPersonNum;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public int getIsListenIn() {
		return isListenIn;
	}

	public void setIsListenIn(int isListenIn) {
		this.isListenIn = isListenIn;
	}

	public long getListenNum() {
		return listenNum;
	}

	public long getLrcEnd() {
		return lrcEnd;
	}

	public long getLrcStart() {
		return lrcStart;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getPrivateShow() {
		return privateShow;
	}

	public void setPrivateShow(int privateShow) {
		this.privateShow = privateShow;
	}

	public int getRate() {
		return rate;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongHash() {
		return songHash;
	}

	public int getSongId() {
		return songId;
	}

	public String getSongName() {
		return songName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTalkId() {
		return talkId;
	}

	public String getTalkTitle() {
		return talkTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public String getVideoFrame() {
		return videoFrame;
	}

	public String getVideoHash() {
		return videoHash;
	}

	public int getVideoId() {
		return videoId;
	}

	public int getWhite() {
		return white;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(changeRate);
		dest.writeLong(commentNum);
		dest.writeString(coverImgUrl);
		dest.writeLong(giftPersonNum);
		dest.writeByte(hasPraise ? (byte) 1 : (byte) 0);
		dest.writeInt(isListenIn);
		dest.writeLong(listenNum);
		dest.writeLong(lrcEnd);
		dest.writeLong(lrcStart);
		// flags is passed on so that the nested player is written with the same flags.
		dest.writeParcelable(player, flags);
		dest.writeInt(praiseNum);
		dest.writeInt(privateShow);
		dest.writeInt(rate);
		dest.writeString(singerName);
		dest.writeString(songHash);
		dest.writeInt(songId);
		dest.writeString(songName);
		dest.writeInt(status);
		dest.writeInt(talkId);
		dest.writeString(talkTitle);
		dest.writeString(url);
		dest.writeString(videoDesc);
		dest.writeString(videoFrame);
		dest.writeString(videoHash);
		dest.writeInt(videoId);
		dest.writeInt(white);
		dest.writeInt(videoLocType);
	}

	/**
	 * Parcel code uses this CREATOR to rebuild single VideoInfo objects and arrays of them.
	 */
	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}

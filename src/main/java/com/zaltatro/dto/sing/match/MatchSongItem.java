/*
 * Wraps a Song with counts for that song in a match, plus whether its PKs can be judged. It is
 * Parcelable so MatchInfo can carry lists of these items. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.songs.Song;

public class MatchSongItem implements Parcelable {

	private Song song;
	private int songsingNum;
	private int uploadCount; // 已上传的数量
	private int songVoteNum; // 歌曲投票数量
	private int canJudge; // 1: the song's PKs can be judged
	private String cannotJudgeMsg; // why they cannot, when canJudge is not 1

	/**
	 * canJudge and cannotJudgeMsg have getters but no setters, so in this class they get values
	 * only from the Parcel constructor.
	 */
	public int getCanJudge() {
		return canJudge;
	}

	public String getCannotJudgeMsg() {
		return cannotJudgeMsg;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}

	public int getUploadCount() {
		return uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}

	public int getSongsingNum() {
		return songsingNum;
	}

	public void setSongsingNum(int songsingNum) {
		this.songsingNum = songsingNum;
	}

	public int getSongVoteNum() {
		return songVoteNum;
	}

	public void setSongVoteNum(int songVoteNum) {
		this.songVoteNum = songVoteNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// song goes first with its class name recorded, so the constructor's readParcelable can
		// rebuild it, or return null when none was written. flags is passed through to Song.
		dest.writeParcelable(song, flags);
		dest.writeInt(songsingNum);
		dest.writeInt(uploadCount);
		dest.writeInt(songVoteNum);
		dest.writeInt(canJudge);
		dest.writeString(cannotJudgeMsg);
	}

	public static final Creator<MatchSongItem> CREATOR = new Creator<MatchSongItem>() {
		@Override
		public MatchSongItem createFromParcel(Parcel in) {
			return new MatchSongItem(in);
		}

		@Override
		public MatchSongItem[] newArray(int size) {
			return new MatchSongItem[size];
		}
	};

	public MatchSongItem() {
	}

	/**
	 * Reads in write order: song, songsingNum, uploadCount, songVoteNum, canJudge, cannotJudgeMsg.
	 */
	protected MatchSongItem(Parcel in) {
		// Song's class loader lets readParcelable resolve the class name written for song.
		song = in.readParcelable(Song.class.getClassLoader());
		songsingNum = in.readInt();
		uploadCount = in.readInt();
		songVoteNum = in.readInt();
		canJudge = in.readInt();
		cannotJudgeMsg = in.readString();
	}
}

/*
 * Holds one song's accompaniment key, hashes, album, lyric, singer, ranking and upload fields, and
 * moves all twenty-nine of them through an Android Parcel. writeToParcel and the Parcel
 * constructor walk the fields in the same declared order, so an added field must go in at the same
 * place on both sides or every later read shifts. getBestHash is the only derived value: it picks
 * among composeHash, suitHash and hashKey.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A song of the song lists (accompaniment, lyrics and hashes), Parcelable so screens can pass it on.
 */
public class Song implements Parcelable {
	private String accKey;
	private String accOriginHash;
	private String albumURL;
	private int bitRate;
	private String composeHash;
	private int fileSize;
	private int fromType;
	private String hashKey;
	private int hasOriginal;
	private int hasPitch;
	private int hasScore;
	private String highHash;
	private int isFavorite;
	private int isHQ;
	private int isTranKrc;
	private int krcId;
	private int playTime;
	private String recommendContext;
	private int recommendType;
	private int scid;
	private int singerId;
	private String singerImg;
	private String singerName;
	private int soaringValue;
	private int songId;
	private String songName;
	private String songNameWithTag;
	private String suitHash;
	/**
	 * The only long field; it is carried with writeLong and readLong, and mixing it with the int
	 * calls would throw every later field out of place.
	 */
	private long uploadCount;

	/**
	 * Leaves every string null and every number 0; getBestHash turns such a song into an empty
	 * string.
	 */
	public Song() {
	}

	/**
	 * Reads back in the exact order writeToParcel writes: strings with readString, ints with
	 * readInt, and uploadCount with readLong. A Parcel holds no field names, so the order is the
	 * only link between the two methods.
	 */
	protected Song(Parcel in) {
		accKey = in.readString();
		accOriginHash = in.readString();
		albumURL = in.readString();
		bitRate = in.readInt();
		composeHash = in.readString();
		fileSize = in.readInt();
		fromType = in.readInt();
		hashKey = in.readString();
		hasOriginal = in.readInt();
		hasPitch = in.readInt();
		hasScore = in.readInt();
		highHash = in.readString();
		isFavorite = in.readInt();
		isHQ = in.readInt();
		isTranKrc = in.readInt();
		krcId = in.readInt();
		playTime = in.readInt();
		recommendContext = in.readString();
		recommendType = in.readInt();
		scid = in.readInt();
		singerId = in.readInt();
		singerImg = in.readString();
		singerName = in.readString();
		soaringValue = in.readInt();
		songId = in.readInt();
		songName = in.readString();
		songNameWithTag = in.readString();
		suitHash = in.readString();
		uploadCount = in.readLong();
	}

	public String getAccKey() {
		return accKey;
	}

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public void setAccOriginHash(String accOriginHash) {
		this.accOriginHash = accOriginHash;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getFromType() {
		return fromType;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getHasOriginal() {
		return hasOriginal;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public int getHasScore() {
		return hasScore;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public String getHighHash() {
		return highHash;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public int getIsTranKrc() {
		return isTranKrc;
	}

	public int getKrcId() {
		return krcId;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getRecommendContext() {
		return recommendContext;
	}

	public int getRecommendType() {
		return recommendType;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getSoaringValue() {
		return soaringValue;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongNameWithTag() {
		return songNameWithTag;
	}

	public void setSongNameWithTag(String songNameWithTag) {
		this.songNameWithTag = songNameWithTag;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public long getUploadCount() {
		return uploadCount;
	}

	@Override
	public int describeContents() {
		// Returns 0 because every field is a string or a number, with no file descriptor among
		// them.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here has a matching read at the same position in the Parcel constructor, and
		// the types must agree too, e.g. fileSize goes as an int and uploadCount as a long.
		dest.writeString(accKey);
		dest.writeString(accOriginHash);
		dest.writeString(albumURL);
		dest.writeInt(bitRate);
		dest.writeString(composeHash);
		dest.writeInt(fileSize);
		dest.writeInt(fromType);
		dest.writeString(hashKey);
		dest.writeInt(hasOriginal);
		dest.writeInt(hasPitch);
		dest.writeInt(hasScore);
		dest.writeString(highHash);
		dest.writeInt(isFavorite);
		dest.writeInt(isHQ);
		dest.writeInt(isTranKrc);
		dest.writeInt(krcId);
		dest.writeInt(playTime);
		dest.writeString(recommendContext);
		dest.writeInt(recommendType);
		dest.writeInt(scid);
		dest.writeInt(singerId);
		dest.writeString(singerImg);
		dest.writeString(singerName);
		dest.writeInt(soaringValue);
		dest.writeInt(songId);
		dest.writeString(songName);
		dest.writeString(songNameWithTag);
		dest.writeString(suitHash);
		dest.writeLong(uploadCount);
	}

	/**
	 * Lets Android rebuild a Song, or an array of them, from a Parcel, as any Parcelable needs
	 * when it is passed between screens.
	 */
	public static final Creator<Song> CREATOR = new Creator<Song>() {
		@Override
		public Song createFromParcel(Parcel in) {
			// Delegates to the protected constructor, which does the field-by-field reads.
			return new Song(in);
		}

		@Override
		public Song[] newArray(int size) {
			return new Song[size];
		}
	};

	/**
	 * Picks the first non-empty hash in the order composeHash, suitHash, hashKey, lowercased; empty
	 * when there is none.
	 */
	public String getBestHash() {
		// TextUtils.isEmpty treats null and an empty string alike, so a null hash falls through to
		// the next choice instead of throwing.
		if (!TextUtils.isEmpty(composeHash)) {
			// Lowercased on the way out, e.g. a composeHash of AB12 comes back as ab12; the stored
			// field itself is not changed.
			return composeHash.toLowerCase();
		}
		// Reached only when composeHash is null or empty, e.g. an empty composeHash and a suitHash
		// of CD34 give cd34.
		if (!TextUtils.isEmpty(suitHash)) {
			return suitHash.toLowerCase();
		}
		// Last choice, reached only when both composeHash and suitHash are null or empty.
		if (!TextUtils.isEmpty(hashKey)) {
			return hashKey.toLowerCase();
		}
		// Never null: when all three hashes are null or empty the result is an empty string, so
		// callers test for emptiness rather than null.
		return "";
	}
}

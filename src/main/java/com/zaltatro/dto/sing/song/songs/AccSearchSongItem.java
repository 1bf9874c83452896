/*
 * Holds one accompaniment search result: hashes, album, file, lyric, singer and song fields, plus
 * grp, a nested list of further items of the same type. Most fields are read-only; fileName,
 * hashKey, id, playTime and singerName also have setters. The three display setters take a
 * CharSequence: the singer and song name versions keep only its text through toString, while the
 * remark version keeps the CharSequence itself.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class AccSearchSongItem {
	private String accHash;
	private String albumName;
	private String albumRemark;
	private String albumURL;
	private String bestHash;
	private int bitRate;
	private String fileName;
	private String fileSize;
	/**
	 * Items of this same type, so one result can carry a group of further results; it stays null
	 * when no group was given.
	 */
	private List<AccSearchSongItem> grp;
	private String hashKey;
	private int hasPitch;
	private int id;
	private int isTranKrc;
	private int krcId;
	private String language;
	private int playTime;
	private String remark;
	private int scid;
	private int singerId;
	private String singerName;
	private String singerNameSpanny;
	private int songHot;
	private int songKind;
	private String songName;
	private String songNameSpanny;
	private String songNameWithTag;
	private int songType;
	private int sourceType;

	public String getAccHash() {
		return accHash;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumRemark() {
		return albumRemark;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public String getBestHash() {
		return bestHash;
	}

	public int getBitRate() {
		return bitRate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public List<AccSearchSongItem> getGrp() {
		return grp;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsTranKrc() {
		return isTranKrc;
	}

	public int getKrcId() {
		return krcId;
	}

	public String getLanguage() {
		return language;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getRemark() {
		return remark;
	}

	public int getScid() {
		return scid;
	}

	public int getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerNameSpanny() {
		return singerNameSpanny;
	}

	/** The singer's name as shown in the search result (its text; null clears it). */
	public void setSingerNameSpanny(CharSequence singerNameSpanny) {
		// toString drops any styling on the argument, so getSingerNameSpanny returns plain text; a
		// null argument stores null.
		this.singerNameSpanny = singerNameSpanny == null ? null : singerNameSpanny.toString();
	}

	/** The remark as shown in the search result (its text; null clears it). */
	public void setRemarkSpanny(CharSequence remarkSpanny) {
		// Stored as given, unlike the singer and song name versions, so any styling on the
		// CharSequence is kept and the same object comes back from getRemarkSpanny.
		this.remarkSpanny = remarkSpanny;
	}

	public CharSequence getRemarkSpanny() {
		return remarkSpanny;
	}

	/**
	 * Unlike singerNameSpanny and songNameSpanny, this field is typed CharSequence rather than
	 * String.
	 */
	private CharSequence remarkSpanny;

	/** The song's name as shown in the search result (its text; null clears it). */
	public void setSongNameSpanny(CharSequence songNameSpanny) {
		// Same conversion as setSingerNameSpanny: only the text is kept as a String, and null
		// stays null.
		this.songNameSpanny = songNameSpanny == null ? null : songNameSpanny.toString();
	}

	public int getSongHot() {
		return songHot;
	}

	public int getSongKind() {
		return songKind;
	}

	public String getSongName() {
		return songName;
	}

	public String getSongNameSpanny() {
		return songNameSpanny;
	}

	public String getSongNameWithTag() {
		return songNameWithTag;
	}

	public int getSongType() {
		return songType;
	}

	public int getSourceType() {
		return sourceType;
	}
}

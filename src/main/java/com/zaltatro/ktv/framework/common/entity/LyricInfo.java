/*
 * Plain mutable record of one lyric row, filled and read through setters and getters with no logic
 * of its own; every field starts at 0 or null.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * A lyric chosen for a song (table of lyrics), with its offset and whether it is the default.
 */
public class LyricInfo {
	private int adjust;
	private int duration;
	private int id;
	private int inUse;
	/**
	 * inUse and isDefault are ints, not booleans, so any int is accepted. lyricId is a String
	 * while songId is an int.
	 */
	private int isDefault;
	private String lyricId;
	private String songHash;
	private int songId;

	public int getAdjust() {
		return adjust;
	}

	/**
	 * adjust is stored as given, negative values included.
	 */
	public void setAdjust(int adjust) {
		this.adjust = adjust;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInUse() {
		return inUse;
	}

	public void setInUse(int inUse) {
		this.inUse = inUse;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getLyricId() {
		return lyricId;
	}

	public void setLyricId(String lyricId) {
		this.lyricId = lyricId;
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
}

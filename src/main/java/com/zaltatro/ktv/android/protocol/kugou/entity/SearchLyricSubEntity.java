/*
 * A bean for one lyric search candidate. It has getters and setters for its fetch keys, singer and
 * song text, duration, uid, time adjustment and score; nothing is checked or derived.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * One lyric candidate of a lyric search: its id and access key fetch the lyric file; adjust is its time offset in milliseconds.
 */
public class SearchLyricSubEntity {
	/**
	 * Kept as a String, like accesskey, matching the String id and access key that
	 * DownloadKrcProtocol.download takes.
	 */
	private String id;
	private String accesskey;
	private String singer;
	private String song;
	private int duration;
	private String uid;
	/**
	 * A signed int, so a negative adjustment is stored as is.
	 */
	private int adjust;
	/**
	 * Stored as given; this class does not sort or compare candidates by score.
	 */
	private int score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getAdjust() {
		return adjust;
	}

	public void setAdjust(int adjust) {
		this.adjust = adjust;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}

/*
 * Carries a content text, an int number, a long opus id, a float percent, and a song album, name
 * and score, with the score kept as a string.
 */
package com.zaltatro.dto.sing.audition;

public class SchoolCompetitionMyBaseEntity {
	private String content;
	private int number;
	private long opusId;
	private float percent;
	private String songAlbum;
	private String songName;
	private String songScore;

	public String getContent() {
		return content;
	}

	public int getNumber() {
		return number;
	}

	public long getOpusId() {
		return opusId;
	}

	public float getPercent() {
		return percent;
	}

	public String getSongAlbum() {
		return songAlbum;
	}

	public String getSongName() {
		return songName;
	}

	public String getSongScore() {
		return songScore;
	}
}

/*
 * Holds an accompaniment's duration, hash, remark, singer name and song name, all as strings read
 * through getters only; duration is kept as a string, not a number.
 */
package com.zaltatro.dto.sing.song.songs;

public class Accompany {
	private String duration;
	private String hash;
	private String remark;
	private String singername;
	private String songname;

	public String getDuration() {
		return duration;
	}

	public String getHash() {
		return hash;
	}

	public String getRemark() {
		return remark;
	}

	public String getSingername() {
		return singername;
	}

	public String getSongname() {
		return songname;
	}
}

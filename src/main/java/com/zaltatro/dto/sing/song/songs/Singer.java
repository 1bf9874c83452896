/*
 * Holds a singer's id, image, name and int type, each read through a getter only.
 */
package com.zaltatro.dto.sing.song.songs;

public class Singer {
	private int singerId;
	private String singerImg;
	private String singerName;
	private int singerType;

	public int getSingerId() {
		return singerId;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public String getSingerName() {
		return singerName;
	}

	public int getSingerType() {
		return singerType;
	}
}

package com.zaltatro.dto.sing.invite;

/**
 * A song the invited player can sing, as listed by the server.
 */
public class CanSingSong {
	private long singTime;
	private int fileSize;
	private String singerName;
	private int songId;
	private String songName;

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getSingerName() {
		return singerName;
	}

	public int getSongId() {
		return songId;
	}

	public String getSongName() {
		return songName;
	}

	public CanSingSong() {
	}

	/**
	 * A local entry (such as "any song"); singTime and fileSize are what the server list would carry.
	 */
	public CanSingSong(String songName, String singerName, int fileSize, long singTime, int songId) {
		this.songName = songName;
		this.singerName = singerName;
		this.songId = songId;
		this.singTime = singTime;
		this.fileSize = fileSize;
	}
}

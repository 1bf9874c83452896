/*
 * Holds two int results, a song hash string and a nested HashRs, all returned exactly as stored,
 * so the string and HashRs read null until set.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class SongHashRealTime {
	private int check;
	private String songHash;
	private int findRs;
	/**
	 * Null until set, and the getter does not create one.
	 */
	private HashRs hashRs;

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public int getFindRs() {
		return findRs;
	}

	public void setFindRs(int findRs) {
		this.findRs = findRs;
	}

	public HashRs getHashRs() {
		return hashRs;
	}

	public void setHashRs(HashRs hashRs) {
		this.hashRs = hashRs;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

}
